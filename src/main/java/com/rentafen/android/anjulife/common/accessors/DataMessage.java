package com.rentafen.android.anjulife.common.accessors;

/**
 * Defaults are resultCode 100 and type 200. errorCode and page stay 0 unless a factory sets them.
 */
public class DataMessage {
    public int resultCode = 100;
    public int errorCode;
    public int type = 200;
    public String message = "";
    public int page;

    // 从服务器成功获取数据
    public static DataMessage buildDataMessageFromServer(int resultCode, int page, String message) {
        DataMessage dm = new DataMessage();
        dm.resultCode = resultCode;
        dm.page = page;
        dm.message = message;
        dm.type = 200;
        return dm;
    }

    // 从网络获取数据失败
    public static DataMessage buildErrorMessage(String message) {
        DataMessage dm = new DataMessage();
        dm.resultCode = 101;
        dm.message = message;
        dm.type = 200;
        return dm;
    }

    /**
     * Like the one-argument form, which leaves errorCode at 0.
     */
    public static DataMessage buildErrorMessage(String message, int errorCode) {
        DataMessage dm = new DataMessage();
        dm.resultCode = 101;
        dm.message = message;
        dm.errorCode = errorCode;
        dm.type = 200;
        return dm;
    }


    // 从缓存中获取数据成功
    public static DataMessage buildDataMessageFromDB(int resultCode, int page) {
        // Only this factory sets type 201; every other one uses 200, so type tells cached results
        // from network ones.
        DataMessage dm = new DataMessage();
        dm.resultCode = resultCode;
        dm.page = page;
        dm.type = 201;
        return dm;
    }

    public static DataMessage buildFailedMessage(String message) {
        DataMessage dm = new DataMessage();
        dm.resultCode = 102;
        dm.message = message;
        dm.type = 200;
        return dm;
    }

}
