// Stand-in for the Weex runtime (the host): only the members the module uses.
package com.taobao.weex.annotation;

public @interface JSMethod {
    boolean uiThread() default true;
}
