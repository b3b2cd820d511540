/*
 * Empty abstract base that DesFileCipher extends; it declares no members.
 */
package com.jallaren.androidbackup.codec;

public abstract class CryptoBase{

}
