/*
 * Holds one stream playlist URL in a public static array.
 */
package com.ellafen.wpor.utils;

public class urldata {
public static final String urls_sdkEnabled[] = {
		"http://media.example/pls/ir/WPOR-FM.pls",
};
}
