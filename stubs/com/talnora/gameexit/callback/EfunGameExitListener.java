// Stand-in for the publisher SDK's EfunGameExitListener: the choice made in the exit dialog.
package com.talnora.gameexit.callback;

public interface EfunGameExitListener {
    enum EfunGameExitType { EXIT, CANCEL }

    void onSelect(EfunGameExitType type);
}
