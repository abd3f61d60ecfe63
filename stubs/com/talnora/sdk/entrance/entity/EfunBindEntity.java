// Stand-in for the publisher SDK's EfunBindEntity: an account binding request.
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunBindCallback;

public class EfunBindEntity extends EfunBaseEntity {
    public enum EfunBindingType { BIND_PHONE }

    private EfunBindingType bindType;
    private transient EfunBindCallback callback;

    private EfunBindEntity() {
        super(null);
    }

    public EfunBindingType getBindType() { return bindType; }
    public EfunBindCallback getBindCallback() { return callback; }

    public static class Builder {
        private final EfunBindEntity entity = new EfunBindEntity();

        public Builder bindType(EfunBindingType type) { entity.bindType = type; return this; }

        public Builder roleInfo(String roleId, String serverCode) {
            entity.setRoleId(roleId);
            entity.setServerCode(serverCode);
            return this;
        }

        public Builder callback(EfunBindCallback callback) { entity.callback = callback; return this; }

        public EfunBindEntity build() { return entity; }
    }
}
