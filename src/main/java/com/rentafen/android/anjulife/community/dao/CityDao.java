/*
 * Wraps one ORMLite Dao for City rows in static methods. They load the city table in bulk, wipe
 * it, and look rows up by name or id. The Dao is fetched once through DatabaseHelper when the
 * class is first initialized. Each method catches failures and prints them instead of throwing.
 * For isEmpty, isExistByName and the two lookups, a failed query therefore looks the same as a
 * missing row.
 */
package com.rentafen.android.anjulife.community.dao;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.rentafen.android.api.response.community.City;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CityDao {

    /**
     * Created during class initialization from the application instance, so LifeApplication must
     * be set up before any method here is called.
     */
    static Dao<City, Integer> dao = DatabaseHelper.getHelper(LifeApplication.getInstance()).getLifeDao(City.class);


    /**
     * Runs every createOrUpdate inside one callBatchTasks call, so the rows are written as a
     * batch. A row whose id already exists is updated rather than added twice. A null list does
     * nothing, and any failure is printed and dropped.
     */
    public static void batchInsert(final List<City> cities) {
        if (cities != null) {
            try {
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        for (City city : cities) {
                            dao.createOrUpdate(city);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clear() {
        try {
            // A DeleteBuilder with no where clause deletes every row of the table.
            DeleteBuilder<City, Integer> deleteBuilder = dao.deleteBuilder();

            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty() {
        try {
            // Loads the whole table only to test whether any row exists. A failed query also
            // reports true.
            List<City> list = dao.queryForAll();
            if (list != null && !list.isEmpty()) {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return true;
    }

    public static boolean isExistByName(String cityName) {
        // Matches the city_name column exactly. Returns false when no row matches or the query
        // fails.
        Map<String, Object> map = new HashMap<>();
        map.put("city_name", cityName);
        try {
            List<City> list = dao.queryForFieldValues(map);
            if (list != null && !list.isEmpty()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String queryCityIdByName(String cityName) {
        Map<String, Object> map = new HashMap<>();
        map.put("city_name", cityName);
        try {
            // When several rows share the name, the first row returned wins.
            List<City> list = dao.queryForFieldValues(map);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getCity_id();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as queryCityIdByName but keyed on city_id. null means either no match or a
     * failed query.
     */
    public static String queryCityNameById(String cityId) {
        Map<String, Object> map = new HashMap<>();
        map.put("city_id", cityId);
        try {
            List<City> list = dao.queryForFieldValues(map);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getCity_name();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<City> queryForAll() {
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<City> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return list;
    }
}
