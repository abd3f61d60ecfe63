/*
 * Wraps a support AlertDialog whose texts can change after it is showing and whose button taps go
 * through handlers instead of the dialog's default handling. Before show, the four text setters
 * write into the Builder; after show, they post messages to a UI-thread handler that edits the
 * live dialog. Taps and dismiss post to a second handler on the constructing thread's looper,
 * which calls the listeners from setOnClickListener and setOnDismiss. Since the button listeners
 * are replaced on show, a tap does not close the dialog by itself; callers close it with dismiss.
 */
package com.fennolor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

@SuppressLint("ClickableViewAccessibility")
public class PermissionAlerDialog implements DialogInterface.OnShowListener
{
    /**
     * Applies text and dismiss changes on the UI thread, holding the dialog weakly so queued
     * messages do not keep it alive.
     */
    static class UIHandler extends Handler
    {
        private static final int MSG_DISMISS_DIALOG = 1;
        private static final int MSG_SET_MESSAGE    = 2;
        private static final int MSG_SET_TITLE      = 3;
        private static final int MSG_SET_NEGATIVE   = 4;
        private static final int MSG_SET_POSITIVE   = 5;
        
        private WeakReference<PermissionAlerDialog> _host;
        
        public UIHandler(PermissionAlerDialog host)
        {
            _host = new WeakReference<>(host);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
        	System.out.println("handlerMessage:"+msg.what+","+msg.obj);
            switch(msg.what)
            {
                case MSG_DISMISS_DIALOG:
                    _host.get()._dismiss();
                    break;
                case MSG_SET_MESSAGE:
                    _host.get()._setMessage((String) msg.obj);
                    break;
                case MSG_SET_TITLE:
                    _host.get()._setTitle((String) msg.obj);
                    break;
                case MSG_SET_NEGATIVE:
                    _host.get()._setNegative((String) msg.obj);
                    break;
                case MSG_SET_POSITIVE:
                    _host.get()._setPositive((String) msg.obj);
                    break;
            }
        }
    }
    
    /**
     * Runs on the looper of the thread that built the dialog and turns click and dismiss messages
     * into calls on the PermissionAlerDialog carried in msg.obj.
     */
    static class ButtonHandler extends Handler
    {
        /**
         * The values -1 and -2 equal DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, though
         * onClick maps them explicitly.
         */
        private static final int MSG_POSITIVE_CLICK = -1;
        private static final int MSG_NEGATIVE_CLICK = -2;
        private static final int MSG_DISMISS_DIALOG = 1;
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_POSITIVE_CLICK:
                case MSG_NEGATIVE_CLICK:
                    ((PermissionAlerDialog) msg.obj).onClick(msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((PermissionAlerDialog) msg.obj).onDismiss();
            }
        }
    }
    
    private DialogInterface.OnClickListener _OnNegativeClickListener;
    private DialogInterface.OnClickListener _OnPostiveClickListener;
    private DialogInterface.OnDismissListener _OnDismissListener;
    
    /**
     * Keeps onShow from installing the button listeners again if the dialog is shown more than
     * once.
     */
    private boolean _hasSetBtnListener = false;
    
    private Handler 				_handler;
    private Handler 				_uihandler;
    
    private AlertDialog.Builder	_builder;
    private AlertDialog				_dialog;
    
    public PermissionAlerDialog(Context context)
    {
        _handler = new ButtonHandler();
        _builder = new AlertDialog.Builder(context);
        ((Activity)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				_uihandler = new UIHandler(PermissionAlerDialog.this);
			}
        	
        });
        
    }
    
    public void show()
    {
        // _dialog is assigned only here, so it marks the switch from Builder-time setters to
        // message-based updates of the live dialog.
        _dialog = _builder.create();
        _dialog.setCancelable(false);
        _dialog.setOnShowListener(this);
        _dialog.show();
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        //set the clicked listener
        if(!_hasSetBtnListener)
        {
            _hasSetBtnListener = true;
            
            // The buttons are fetched in onShow because getButton yields them only once the dialog
            // is shown; replacing their click listeners stops AlertDialog from dismissing on a
            // tap.
            Button btnNagetive = _dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNagetive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    _handler.obtainMessage(ButtonHandler.MSG_NEGATIVE_CLICK, PermissionAlerDialog.this).sendToTarget();
                }
            });
            Button btnPositive = _dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    _handler.obtainMessage(ButtonHandler.MSG_POSITIVE_CLICK, PermissionAlerDialog.this).sendToTarget();
                }
            });
        }
    }
    
    public void dismiss()
    {
        // Two separate messages: ButtonHandler runs the OnDismissListener and UIHandler closes the
        // dialog, each on its own looper, so the two steps are not ordered against each other when
        // the loopers differ.
        _handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, this).sendToTarget();
        _uihandler.obtainMessage(UIHandler.MSG_DISMISS_DIALOG).sendToTarget();
        
    }
    
    public PermissionAlerDialog setTitle(String title)
    {
        // Before show the text goes into the Builder; afterwards it is posted to the UI thread, so
        // the change appears asynchronously. The other three text setters follow the same pattern.
        if(_dialog != null)
        {
            _uihandler.obtainMessage(UIHandler.MSG_SET_TITLE, title).sendToTarget();
        }else
        {
            _builder.setTitle(title);
        }
        return this;
    }

    public PermissionAlerDialog setMessage(String message)
    {
        if(_dialog != null)
        {
            _uihandler.obtainMessage(UIHandler.MSG_SET_MESSAGE, message).sendToTarget();
        }else
        {
            _builder.setMessage(message);
        }
        return this;
    }

    public PermissionAlerDialog setNegative(String negative)
    {
        if(_dialog != null)
        {
            _uihandler.obtainMessage(UIHandler.MSG_SET_NEGATIVE, negative).sendToTarget();
        }else
        {
            // A null listener still makes the button appear; its taps are routed by onShow
            // instead.
            _builder.setNegativeButton(negative, null);
        }
        return this;
    }
    
    public PermissionAlerDialog setPositive(String positive)
    {
        if(_dialog != null)
        {
            _uihandler.obtainMessage(UIHandler.MSG_SET_POSITIVE, positive).sendToTarget();
        }else
        {
            _builder.setPositiveButton(positive, null);
        }
        return this;
    }
    
    public PermissionAlerDialog setOnDismiss(DialogInterface.OnDismissListener listener)
    {
        _OnDismissListener = listener;
        
        return this;
    }
    
    /**
     * Only BUTTON_NEGATIVE and BUTTON_POSITIVE are stored; any other which value is ignored, and
     * passing null clears that button's listener.
     */
    public PermissionAlerDialog setOnClickListener(int which, DialogInterface.OnClickListener listener)
    {
    	if(which == DialogInterface.BUTTON_NEGATIVE)
    	{
            _OnNegativeClickListener = listener;
    	}
    	if(which == DialogInterface.BUTTON_POSITIVE)
    	{
            _OnPostiveClickListener = listener;
    	}
        return this;
    }
    
    protected void _dismiss()
    {
        _dialog.dismiss();
    }
    
    protected void _setTitle(String title)
    {
        if(_dialog !=null)
        {
            _dialog.setTitle(title);
        }
    }
    
    protected void _setMessage(String message)
    {
        if(_dialog != null)
        {
        	System.out.println("setMessage:"+message);
            _dialog.setMessage(message);
        }
    }
    
    protected void _setNegative(String negative)
    {
        if(_dialog != null)
        {
            _dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(negative);
        }
    }
    
    protected void _setPositive(String positive)
    {
        if(_dialog != null)
        {
            _dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(positive);
        }
    }
    
    protected void onClick(int what)
    {
        if(what == ButtonHandler.MSG_POSITIVE_CLICK && _OnPostiveClickListener != null)
        {
            // The listener gets the live dialog and the standard button constant, as
            // DialogInterface.OnClickListener expects.
            _OnPostiveClickListener.onClick(_dialog, DialogInterface.BUTTON_POSITIVE);
        }
        if(what == ButtonHandler.MSG_NEGATIVE_CLICK && _OnNegativeClickListener != null)
        {
            _OnNegativeClickListener.onClick(_dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    protected void onDismiss()
    {
        if(_OnDismissListener != null)
        {
            // Called from dismiss through ButtonHandler, not from the AlertDialog's own dismiss
            // event, and passes the wrapped dialog.
            _OnDismissListener.onDismiss(_dialog);
        }
    }

}
