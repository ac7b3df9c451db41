/*
 * Holds the list of Community objects for a community fetch; it has the same shape as
 * SearchCommunity.
 */
package com.rentafen.android.api.response.community;

import java.util.List;

/**
 * @Description: 获取社区信息
 */
public class GetCommunity {

    private List<Community> list;

    public List<Community> getList() {
        return this.list;
    }

    public void setList(List<Community> list) {
        this.list = list;
    }
}
