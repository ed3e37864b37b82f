package io.dcloud.uts.uniAdDom2;

public final class R {
	private R() { }
}
