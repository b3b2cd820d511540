/*
 * Java front end for the native library libavcommon.so: it declares the native entry points whose
 * bodies live in that library, plus a static helper that runs a shell command through su. The
 * library is loaded once, when the class is initialized. freeAll releases an instance's native
 * state when that instance is finalized.
 */
package com.jallaren.antivirus.common;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JNIInterface
{
    
    public JNIInterface()
    {
    	
    }
    
    static {
    	AntivirusHelper.loadNativeLibrary("libavcommon.so");
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        // Native cleanup runs before the superclass finalizer, whenever the garbage collector
        // finalizes this instance.
        freeAll();
        super.finalize();
    }
    
    public native int checkCert(byte[] cert);
    public native int GetRooted();
    
    public native int RefreshConnection();
    public native int GetConnectionCounts();
    public native int GetConnectionUID(int index);
    public native int GetConnectionLocalPort(int index);
    public native int GetConnectionRemotePort(int index);
    public native String GetConnectionStatus(int index);
    public native String GetConnectionProtocol(int index);
    public native String GetConnectionLocalIP(int index);
    public native String GetConnectionRemoteIP(int index);
    public native int freeAll();
    
    public native long getMobileRxBytes();
    public native long getWifiRxBytes();
    public native long getMobileTxBytes();
    public native long getWifiTxBytes();
    
    public native long getUidRxBytes(int uid);
    public native long getUidTxBytes(int uid);
    
    public static void execCommand(String command) {
        String cmd = command;
        Runtime runtime = null;
        Process proc = null;
        OutputStream outputStream = null;
        try {
            runtime = Runtime.getRuntime();
            // Starts a root shell and feeds the command to its standard input; if su cannot be
            // run, exec throws IOException, which is swallowed below, so the caller gets no sign
            // of failure.
            proc = runtime.exec("su");
            outputStream = proc.getOutputStream();
            DataOutputStream dos = new DataOutputStream(outputStream);
            dos.writeBytes(cmd);
            // Only exit gets a trailing newline here, so the command must end with its own
            // newline; "ls" without one would reach the shell as "lsexit".
            dos.writeBytes("exit\n");
            dos.flush();
            dos.close();
            try {
                // Blocks the caller until the root shell exits; an interruption ends the wait
                // silently.
                proc.waitFor();
            } catch (InterruptedException e) {
                
            }
            } catch (IOException e) {
            
        }
    }
}
