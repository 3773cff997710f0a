/*
 * Bridges the MSA identifier SDK to an IdCallback. initLibrary prepares the library, requestIds
 * starts InitSdk with this object as the listener, and OnSupport later packs OAID, VAID and AAID
 * into an IdInfo for the callback. Below Android Q both entry points return at once, so this class
 * never starts the SDK on those devices.
 */
package com.vivo.unionsdk.deviceid;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private IdCallback listener;
    public MiitHelper(IdCallback callback){
        listener = callback;
    }

    /**
     * Exceptions from InitEntry are printed and swallowed, so a failed init is not reported to
     * callers.
     */
    public static void initLibrary(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        LogUtil.info("MiitHelper", "initMiitLibrary: outward ");
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isSupported() {
        // Always reports true, with no device check.
        return true;
    }
    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Without a supplier the callback is not called at all, so a caller waiting on onResult
        // gets nothing.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ");

        builder.append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        LogUtil.info("MiitHelper", builder.toString());
        if (listener != null){
            IdInfo idInfo = new IdInfo();
            idInfo.setAaid(aaid);
            idInfo.setOaid(oaid);
            idInfo.setVaid(vaid);
            listener.onResult(idInfo);
        }
    }

    public void requestIds(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // The InitSdk return code is only logged; the ids arrive through OnSupport.
        int code = initSdk(context);
        Log.d(getClass().getSimpleName(),"return value: " + code);
    }

    /**
     * Getters return "" in place of null, so a missing id reads as empty.
     */
    public static class IdInfo {
        private String oaid;
        private String vaid;
        private  String aaid;

        public String getOaid() {
            return oaid == null? "":oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getVaid() {
            return vaid == null ? "":vaid;
        }

        public void setVaid(String vaid) {
            this.vaid = vaid;
        }

        public String getAaid() {
            return aaid == null? "":aaid;
        }

        public void setAaid(String aaid) {
            this.aaid = aaid;
        }
    }

    public interface IdCallback{
        void onResult(IdInfo idInfo);
    }
}
