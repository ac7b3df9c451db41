/*
 * Keeps the stored interest items in one table through a single ORMLite DAO, which is created once
 * when the class is first loaded. createOrUpdate replaces the whole stored set inside one batch
 * task. queryForAll reads the set back. Both methods log their failures instead of throwing them.
 */
package com.rentafen.android.anjulife.interest.databases;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.utils.DebugUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 兴趣DAO
 */
public class InterestDao {

    /**
     * Shared by every method and set only by the static initializer below, so all access goes
     * through one DAO for InterestItem.
     */
    static Dao<InterestItem, Integer> interestItemDao = null;

    static {
        interestItemDao = DatabaseHelper.getHelper(LifeApplication.getInstance()).
                getLifeDao(InterestItem.class);
    }

    /**
     * 批量新增
     * @param items
     */
    public static void createOrUpdate(final List<InterestItem> items) {
        try {
            if (items != null) {
                // A null list is ignored. Otherwise the delete-all and the per-item writes run as
                // one batch task.
                interestItemDao.callBatchTasks(new Callable() {
                    public Object call() throws Exception {
                        // 先删除全部，再新增
                        interestItemDao.delete(queryForAll());
                        for (InterestItem item : items) {
                            interestItemDao.createOrUpdate(item);
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from the batch is logged at verbose level and swallowed, so the caller
            // cannot tell that the write failed.
            DebugUtil.v("INTEREST_DAO_LOG", "createOrUpdate:" + e.toString());
        }
    }

    /**
     * 查询全部
     */
    public static List<InterestItem> queryForAll() {
        try {
            return interestItemDao.queryBuilder().query();
        } catch (SQLException e) {
            DebugUtil.e("INTEREST_DAO_LOG", "queryForAll:" + e.toString());
            // A failed query returns null rather than an empty list.
            return null;
        }
    }
}
