package com.rentafen.android.anjulife.common.applog;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "applog_table")
public class AppLog {

    /**
     * Left null until the row is created; ORMLite then sets it from the generated key.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private Integer id; // PRIMARY KEY AUTO_INCREMENT

    @DatabaseField(columnName = "status")
    private Integer status; // 0为未完成的事件

    @DatabaseField(columnName = "data")
    private String data; // 日志原始数据

    public AppLog() { // ORMLITE needs a no-arg constructor

    }

    /**
     * AppLogDao uses this with status 0 to queue a new entry.
     */
    public AppLog(Integer status, String data) {
        this.setStatus(status);
        this.setData(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AppLog other = (AppLog) obj;
        // Fields are compared in the order id, data, status; each pair matches when both are null
        // or equal.
        if (id == null ? other.id != null : !id.equals(other.id)) {
            return false;
        } else if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        return status == null ? other.status == null : status.equals(other.status);
    }

    public String getData() {
        return data;
    }

    public Integer getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null id or status hashes as 0, as equals treats two nulls as equal; a new AppLog has no
        // id until it is created.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        return result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The id is labelled applog_table_id in the output.
        return "AppLog [applog_table_id=" + id + ", status=" + status + ", data="
                + data
                + "]";
    }

}
