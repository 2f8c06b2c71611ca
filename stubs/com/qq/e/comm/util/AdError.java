// Stand-in for the ad SDK's error type (com.qq.e, an ad service not rebuilt here): no ad is ever served.
package com.qq.e.comm.util;

public class AdError {
}
