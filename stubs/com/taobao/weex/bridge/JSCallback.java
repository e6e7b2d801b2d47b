// Stand-in for the Weex runtime (the host): only the members the module uses.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
