// Stand-in for the publisher SDK's EfunPayEntity: a purchase order and its result callback.
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.sdk.entrance.constant.EfunPayType;

public class EfunPayEntity extends EfunBaseEntity {
    private final EfunPayType payType;
    private final String remark;
    private final String productId;
    private final String payCardData;
    private final String levelType;
    private final transient EfunPayCallBack callBack;

    public EfunPayEntity(EfunPayType payType, String userId, String serverCode, String roleId, String roleName,
            String roleLevel, String remark, String productId, String payCardData, String levelType,
            EfunPayCallBack callBack) {
        super(userId);
        setServerCode(serverCode);
        setRoleId(roleId);
        setRoleName(roleName);
        setRoleLevel(roleLevel);
        this.payType = payType;
        this.remark = remark;
        this.productId = productId;
        this.payCardData = payCardData;
        this.levelType = levelType;
        this.callBack = callBack;
    }

    public String getRemark() { return remark; }
    public String getProductId() { return productId; }
    public String getPayCardData() { return payCardData; }
    public EfunPayCallBack getEfunPayCallBack() { return callBack; }

    @Override
    public String toString() {
        return super.toString() + "{payType=" + payType + ", remark=" + remark + ", productId=" + productId
                + ", payCardData=" + payCardData + ", levelType=" + levelType + "}";
    }
}
