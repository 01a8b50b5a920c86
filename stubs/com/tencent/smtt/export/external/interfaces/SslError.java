// 替身：代替腾讯 X5 内核的 SslError；应用只把它当 onReceivedSslError 的参数类型，不读取其内容。
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub's interface has no methods; the X5 SslError exposes the primary error and the
 * certificate.
 */
public interface SslError {
}
