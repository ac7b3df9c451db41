/*
 * Holds the Community list returned by a community search; it has the same shape as GetCommunity.
 */
package com.rentafen.android.api.response.community;

import java.util.List;

/**
 * @Description: 获取社区信息List
 */
public class SearchCommunity {

    private List<Community> list;

    public List<Community> getList() {
        return this.list;
    }

    public void setList(List<Community> list) {
        this.list = list;
    }
}
