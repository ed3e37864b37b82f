package uts.sdk.modules.laoqianjunziAlipay;

public final class R {
	private R() { }
}
