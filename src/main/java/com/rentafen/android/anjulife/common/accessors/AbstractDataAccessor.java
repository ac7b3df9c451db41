package com.rentafen.android.anjulife.common.accessors;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list holder. Subclasses fetch in loadData and feed results back through handleNewData,
 * which either grows listData or replaces it.
 */
public abstract class AbstractDataAccessor<T> {

    protected int limit = 20;

    protected List<T> listData = new ArrayList();

    public boolean hasNext = false;

    protected int page = 1;

    /**
     * 追加数据到现有列表的尾部
     *
     * @param newData
     * @param pageSize
     * @return
     */
    protected int appendData(List<T> newData, int pageSize) {// 追加数据到现有列表的尾部
        int dataSize = 0;

        // A null batch adds nothing, returns 0 and skips onDataAppended.
        if (null != newData) {
            listData.addAll(newData);
            dataSize = newData.size();
            onDataAppended(newData, pageSize);
        }

        return dataSize;

    }

    /**
     * 替换数据到现有列表
     *
     * @param newData
     * @param pageSize
     * @return
     */
    protected int replaceData(List<T> newData, int pageSize) {
        // A null batch keeps the old list, skips onDataReplaced and returns the old size.
        if (null != newData) {
            listData.clear();
            listData.addAll(newData);
            onDataReplaced(newData, pageSize);
        }

        return listData.size();
    }

    /**
     * 异步加载第一页数据
     */
    private void loadFirstPage(OnGetDataListener listener) {
        // Resetting page here makes a refresh restart paging from 1.
        this.page = 1;
        loadData(listener, false);
    }

    /**
     * 异步加载下一页数据
     */
    private void loadNextPage(OnGetDataListener listener) {
        loadData(listener, true);
    }

    /**
     * 加载数据-异步
     *
     * @param listener
     * @param append
     */
    protected abstract void loadData(
            OnGetDataListener listener,
            boolean append);

    /**
     * 添加数据监听器-当数据被追加时
     *
     * @param appendedData
     * @param pageSize
     */
    protected abstract void onDataAppended(List<T> appendedData, int pageSize);

    /**
     * 添加数据调用器-当数据被替换时
     *
     * @param replacedData
     * @param pageSize
     */
    protected abstract void onDataReplaced(List<T> replacedData, int pageSize);

    /**
     * 加载数据
     *
     * @param listener
     * @return
     */
    protected abstract boolean loadFromCache(OnGetDataListener listener);

    /**
     * 处理数据
     *
     * @param append
     * @param newData
     * @param pageSize
     * @return
     */
    public int handleNewData(boolean append, List<T> newData, int pageSize) {

        // page advances only when pageSize is exactly 200. Any other value leaves page unchanged.
        if (200 == pageSize) {
            ++page;
        }

        return append ? appendData(newData, pageSize) : replaceData(newData,
                                                                    pageSize);

    }

    public void getData(OnGetDataListener listener) {
        // The cache is tried only while the list is empty. Its result is ignored, and the first
        // page is always requested afterwards.
        if (listData.isEmpty()) {
            loadFromCache(listener);
        }
        loadFirstPage(listener);
    }

    public void getNextData(OnGetDataListener listener) {
        loadNextPage(listener);
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show up here.
     */
    public List<T> getListData() {
        return listData;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }


}
