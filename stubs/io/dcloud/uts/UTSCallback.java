/*
 * Stand-in for the app runtime's handle on a script-side function (the host is not rebuilt). The
 * host's part subclasses it; fnJS caches the native wrapper made for it.
 */
package io.dcloud.uts;

public abstract class UTSCallback {
    private Object fnJS;

    public Object getFnJS() {
        return fnJS;
    }

    public void setFnJS(Object fnJS) {
        this.fnJS = fnJS;
    }

    public abstract Object invoke(Object... args);
}
