/*
 * Exercises the app's Room DAOs through DbManager's static getters and instance methods on
 * Robolectric's SQLite, after setUp initialises DbManager with the application. checkAirportTable
 * runs one sequence of inserts, counts, exact and partial searches and a language delete against
 * any airport table. The first test feeds it all five airport tables through AirportTable
 * adapters, each pairing a table's writing DAO with its reading DAO. The other tests cover
 * DbManager's own airport lookups, the product-limit rows keyed by language and agent, and the
 * country list's stored order and name search.
 */
package com.lantavo.en.visa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.AirportProductLimitEntity;
import com.lantavo.en.visa.net.entity.CommonAirportEntity;
import com.lantavo.en.visa.net.entity.CountryListEntity;
import com.lantavo.en.visa.net.entity.DiningAirportEntity;
import com.lantavo.en.visa.net.entity.LimoAirportEntity;
import com.lantavo.en.visa.net.entity.LoungeAirportEntity;
import com.lantavo.en.visa.net.entity.VvipAirportEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Room DAOs as the app reaches them through DbManager, on Robolectric's SQLite. A plain
 * Application keeps the app's start-up work out of these database rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbManagerTest {

    @Before
    public void setUp() {
        // Runs before each test, so every DAO getter used below reaches an initialised database.
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the fields the queries match on and returns the same entity so it can be built inline.
     * The city is derived from the name, so Heathrow gets Heathrow City.
     */
    private static <T extends AirportEntity> T airport(T entity, long id, String name, String iata, int type, String lang) {
        entity.setId(id);
        entity.setName(name);
        entity.setIataCode(iata);
        entity.setCityName(name + " City");
        entity.setCountryName("Land");
        entity.setType(type);
        entity.setLanguage(lang);
        return entity;
    }

    /**
     * Keeps the list's order, so asserts check the DAO's sort order as well as which rows came
     * back.
     */
    private static List<Long> ids(List<? extends AirportEntity> list) {
        List<Long> ids = new ArrayList<>();
        for (AirportEntity entity : list) {
            ids.add(entity.getId());
        }
        return ids;
    }

    /**
     * The rules every airport table follows: rows per language, REPLACE on the id, exact match
     * ignoring the keyword's case, partial match, the optional type filter and the delete.
     */
    private interface AirportTable {
        void insertAll(List<AirportEntity> list);

        int count(String lang);

        /**
         * The type is a string; null means no type filter, as in the first exact and partial
         * queries.
         */
        List<? extends AirportEntity> queryAirports(String lang, String type, String keyword);

        List<? extends AirportEntity> queryRelatedAirports(String lang, String type, String keyword);

        void deleteByLanguage(String lang);

        /**
         * Supplies the entity class of the table under test, for airport to fill.
         */
        AirportEntity create();
    }

    private void checkAirportTable(AirportTable table) {
        // Three en_US rows, plus a ja_JP Heathrow with the same name and code under id 10, so the
        // counts show that rows are kept apart by language.
        table.insertAll(Arrays.asList(
                airport(table.create(), 1, "Heathrow", "LHR", 2, "en_US"),
                airport(table.create(), 2, "Haneda", "HND", 1, "en_US"),
                airport(table.create(), 3, "Changi", "SIN", 2, "en_US"),
                airport(table.create(), 10, "Heathrow", "LHR", 2, "ja_JP")));
        assertEquals(3, table.count("en_US"));
        assertEquals(1, table.count("ja_JP"));

        // Same id again replaces the row instead of adding one.
        table.insertAll(Arrays.asList(airport(table.create(), 3, "Singapore Changi", "SIN", 2, "en_US")));
        // Still 3, because id 3 was replaced and is now named Singapore Changi.
        assertEquals(3, table.count("en_US"));

        // Exact: the keyword is lowered, the whole column must match.
        assertEquals(Arrays.asList(1L), ids(table.queryAirports("en_US", null, "LHR")));
        // Heath is only part of Heathrow and matches no whole column, so the exact search finds
        // nothing.
        assertTrue(table.queryAirports("en_US", "", "Heath").isEmpty());
        // lhr would match Heathrow apart from case, but the type filter 1 leaves Heathrow out,
        // since its type is 2.
        assertTrue(table.queryAirports("en_US", "1", "lhr").isEmpty());
        // Partial, sorted by name, limited to the language and, when given, to the type.
        assertEquals(Arrays.asList(2L, 3L), ids(table.queryRelatedAirports("en_US", null, "ha")));
        // Type 2 keeps Heathrow and Singapore Changi, which both contain an a; Haneda, type 1,
        // drops out.
        assertEquals(Arrays.asList(1L, 3L), ids(table.queryRelatedAirports("en_US", "2", "a")));
        // sin finds row 3 under its new name, so the replacing insert kept the later values.
        assertEquals("Singapore Changi", table.queryRelatedAirports("en_US", null, "sin").get(0).getName());

        table.deleteByLanguage("en_US");
        assertEquals(0, table.count("en_US"));
        // The ja_JP Heathrow, id 10, survives the en_US delete.
        assertEquals(1, table.count("ja_JP"));
    }

    /**
     * The raw List casts let a List<AirportEntity> reach DAOs typed to their own entity classes,
     * and the annotation silences the unchecked warning they raise.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void airportDaos_keepLanguagesApartAndSearchExactAndPartial() {
        checkAirportTable(new AirportTable() {
            public void insertAll(List<AirportEntity> list) { DbManager.airportDao().insertAll((List) list); }
            public int count(String lang) { return DbManager.getCommonAirportDao().count(lang); }
            public List<? extends AirportEntity> queryAirports(String l, String t, String k) { return DbManager.getCommonAirportDao().queryAirports(l, t, k); }
            public List<? extends AirportEntity> queryRelatedAirports(String l, String t, String k) { return DbManager.getCommonAirportDao().queryRelatedAirports(l, t, k); }
            public void deleteByLanguage(String lang) { DbManager.airportDao().deleteByLanguage(lang); }
            public AirportEntity create() { return new CommonAirportEntity(); }
        });
        checkAirportTable(new AirportTable() {
            public void insertAll(List<AirportEntity> list) { DbManager.loungeAirportDao().insertAll((List) list); }
            public int count(String lang) { return DbManager.getLoungeAirportDao().count(lang); }
            public List<? extends AirportEntity> queryAirports(String l, String t, String k) { return DbManager.getLoungeAirportDao().queryAirports(l, t, k); }
            public List<? extends AirportEntity> queryRelatedAirports(String l, String t, String k) { return DbManager.getLoungeAirportDao().queryRelatedAirports(l, t, k); }
            public void deleteByLanguage(String lang) { DbManager.loungeAirportDao().deleteByLanguage(lang); }
            public AirportEntity create() { return new LoungeAirportEntity(); }
        });
        checkAirportTable(new AirportTable() {
            public void insertAll(List<AirportEntity> list) { DbManager.diningAirportDao().insertAll((List) list); }
            public int count(String lang) { return DbManager.getDiningAirportDao().count(lang); }
            public List<? extends AirportEntity> queryAirports(String l, String t, String k) { return DbManager.getDiningAirportDao().queryAirports(l, t, k); }
            public List<? extends AirportEntity> queryRelatedAirports(String l, String t, String k) { return DbManager.getDiningAirportDao().queryRelatedAirports(l, t, k); }
            public void deleteByLanguage(String lang) { DbManager.diningAirportDao().deleteByLanguage(lang); }
            public AirportEntity create() { return new DiningAirportEntity(); }
        });
        // The limousine table is written through limousineAirportDao and read through
        // getLimoAirportDao.
        checkAirportTable(new AirportTable() {
            public void insertAll(List<AirportEntity> list) { DbManager.limousineAirportDao().insertAll((List) list); }
            public int count(String lang) { return DbManager.getLimoAirportDao().count(lang); }
            public List<? extends AirportEntity> queryAirports(String l, String t, String k) { return DbManager.getLimoAirportDao().queryAirports(l, t, k); }
            public List<? extends AirportEntity> queryRelatedAirports(String l, String t, String k) { return DbManager.getLimoAirportDao().queryRelatedAirports(l, t, k); }
            public void deleteByLanguage(String lang) { DbManager.limousineAirportDao().deleteByLanguage(lang); }
            public AirportEntity create() { return new LimoAirportEntity(); }
        });
        checkAirportTable(new AirportTable() {
            public void insertAll(List<AirportEntity> list) { DbManager.vvipAirportDao().insertAll((List) list); }
            public int count(String lang) { return DbManager.getVvipAirportDao().count(lang); }
            public List<? extends AirportEntity> queryAirports(String l, String t, String k) { return DbManager.getVvipAirportDao().queryAirports(l, t, k); }
            public List<? extends AirportEntity> queryRelatedAirports(String l, String t, String k) { return DbManager.getVvipAirportDao().queryRelatedAirports(l, t, k); }
            public void deleteByLanguage(String lang) { DbManager.vvipAirportDao().deleteByLanguage(lang); }
            public AirportEntity create() { return new VvipAirportEntity(); }
        });
    }

    @Test
    public void dbManager_readsAirportByIdWithLimitAndVvipByLanguage() {
        // Common airports 7 and 8, and VVIP rows of which two are en_US and one is ja_JP, set up
        // for the lookups that DbManager builds on these DAOs.
        DbManager.airportDao().insertAll(Arrays.asList(
                airport(new CommonAirportEntity(), 7, "Haneda", "HND", 1, "en_US"),
                airport(new CommonAirportEntity(), 8, "Narita", "NRT", 2, "en_US")));
        DbManager.vvipAirportDao().insertAll(Arrays.asList(
                airport(new VvipAirportEntity(), 5, "Narita", "NRT", 2, "en_US"),
                airport(new VvipAirportEntity(), 6, "Haneda", "HND", 1, "en_US"),
                airport(new VvipAirportEntity(), 9, "Kansai", "KIX", 1, "ja_JP")));

        // The id is passed as a string; 8 is Narita, whose code is NRT.
        assertEquals("NRT", DbManager.getInstance().getAirport("en_US", "8").getIataCode());
        // The same id under ja_JP finds nothing, so the lookup by id is also limited to the
        // language.
        assertNull(DbManager.getInstance().getAirport("ja_JP", "8"));
        assertEquals(2, DbManager.getInstance().countAirports("en_US"));
        // Of the two en_US common airports, only Haneda has type 1.
        assertEquals(1, DbManager.getInstance().queryAirports("en_US", 1).size());
        // Ids 6 then 5 put Haneda before Narita, the reverse of insertion order, and the ja_JP
        // Kansai row is left out.
        assertEquals(Arrays.asList(6L, 5L), ids(DbManager.getInstance().getVvipAirports("en_US")));
    }

    @Test
    public void productLimits_onePerLanguageAndAgent() {
        AirportProductLimitEntity limit = new AirportProductLimitEntity();
        limit.setLanguage("en_US");
        limit.setAgentIdentity("agent1");
        limit.setData("{\"12\":[]}");
        DbManager.getProductLimitDao().insertProductLimit(limit);
        AirportProductLimitEntity guest = new AirportProductLimitEntity();
        guest.setLanguage("en_US");
        // This row has no agent set and is read back below under the key guest.
        guest.setData("{}");
        DbManager.productLimitDao().insertProductLimit(guest);

        AirportProductLimitEntity stored = DbManager.getInstance().queryProductLimit("en_US", "agent1");
        assertEquals("{\"12\":[]}", stored.getData());
        // A positive id shows that the stored row was given one on insert.
        assertTrue(stored.getId() > 0);
        assertEquals("{}", DbManager.getProductLimitDao().queryLimit("en_US", "guest").getData());
        assertNull(DbManager.getProductLimitDao().queryLimit("ja_JP", "agent1"));

        // The 1 is the count of rows removed, which covers only the agent1 row; the guest row
        // stays.
        assertEquals(1, DbManager.getProductLimitDao().deleteProductLimit("en_US", "agent1"));
        assertNull(DbManager.getProductLimitDao().queryLimit("en_US", "agent1"));
        assertNotNull(DbManager.getProductLimitDao().queryLimit("en_US", "guest"));
    }

    @Test
    public void countries_keepServerOrderAndSearchByName() {
        List<CountryListEntity.CountryItem> items = new ArrayList<>();
        String[] names = {"Japan", "Austria", "Australia"};
        for (int i = 0; i < names.length; i++) {
            // Ids 1 to 3, with the first letter as the third field and +0, +1 and +2 as the
            // telabbr; position records the order Japan, Austria, Australia.
            CountryListEntity.CountryItem item = new CountryListEntity.CountryItem(i + 1, names[i], names[i].substring(0, 1), "+" + i);
            item.setLanguage("en_US");
            item.setPosition(i);
            items.add(item);
        }
        DbManager.getInstance().insertCountryList(items);

        List<CountryListEntity.CountryItem> all = DbManager.countryDao().findByLanguage("en_US");
        // Japan comes first although it sorts last by name, so findByLanguage keeps the position
        // order.
        assertEquals("Japan", all.get(0).getName());
        assertEquals("+2", all.get(2).getTelabbr());
        // aus matches Austria and Australia; Austria comes first at position 1, ahead of Australia
        // at position 2.
        List<CountryListEntity.CountryItem> found = DbManager.countryDao().searchByKeyword("en_US", "aus");
        assertEquals(2, found.size());
        assertEquals("Austria", found.get(0).getName());
        assertTrue(DbManager.countryDao().findByLanguage("ja_JP").isEmpty());

        // Returns 3, the number of en_US rows removed.
        assertEquals(3, DbManager.getInstance().deleteCountryList("en_US"));
        assertTrue(DbManager.countryDao().findByLanguage("en_US").isEmpty());
    }
}
