package com.velvavo.apiadapter.uc;

public final class R {

	private R() {
	}

}
