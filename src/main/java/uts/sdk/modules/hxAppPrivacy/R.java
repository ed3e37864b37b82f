package uts.sdk.modules.hxAppPrivacy;

public final class R {
	private R() {}
}
