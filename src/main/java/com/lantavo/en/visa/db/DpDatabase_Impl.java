/*
 * Defines the SQLite schema for eight tables of airport, airport product, product limit and
 * country phone data, and hands out data-access objects bound to this database. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops, validates and opens the tables, and the
 * helper from the configured factory drives those callbacks when the file is first opened or
 * migrated. The table names in createAllTables, dropAllTables, onValidateSchema and
 * createInvalidationTracker must stay in step, because the tracker and validator look tables up by
 * these exact strings. Seven DAO getters build their implementation lazily, once per database
 * instance, under a lock on this object.
 */
package com.lantavo.en.visa.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lantavo.en.visa.db.airport.AirportProductDao;
import com.lantavo.en.visa.db.airport.AirportProductDaoImpl;
import com.lantavo.en.visa.db.airport.AirportProductLimitDao;
import com.lantavo.en.visa.db.airport.AirportProductLimitDaoImpl;
import com.lantavo.en.visa.db.airport.CommonAirportDao;
import com.lantavo.en.visa.db.airport.CommonAirportDaoImpl;
import com.lantavo.en.visa.db.airport.CountryPhoneDao;
import com.lantavo.en.visa.db.airport.CountryPhoneDaoImpl;
import com.lantavo.en.visa.db.airport.DiningAirportDao;
import com.lantavo.en.visa.db.airport.DiningAirportDaoImpl;
import com.lantavo.en.visa.db.airport.LimoAirportDao;
import com.lantavo.en.visa.db.airport.LimoAirportDaoImpl;
import com.lantavo.en.visa.db.airport.LoungeAirportDao;
import com.lantavo.en.visa.db.airport.LoungeAirportDaoImpl;
import com.lantavo.en.visa.db.airport.VvipAirportDao;
import com.lantavo.en.visa.db.airport.VvipAirportDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database used at runtime; each DAO implementation receives this instance so its queries
 * run through this database's open helper and invalidation tracker.
 */
public final class DpDatabase_Impl extends DpDatabase {
  /**
   * DAO caches start null and are filled on first use; volatile lets the unlocked null check in a
   * getter see a fully built object that another thread published inside the synchronized block.
   */
  private volatile CommonAirportDao _commonAirportDao;

  private volatile AirportProductLimitDao _airportProductLimitDao;

  private volatile LimoAirportDao _limoAirportDao;

  private volatile VvipAirportDao _vvipAirportDao;

  private volatile CountryPhoneDao _countryPhoneDao;

  private volatile LoungeAirportDao _loungeAirportDao;

  private volatile AirportProductDao _airportProductDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 3 is passed to the delegate, and the two trailing strings are what
    // RoomOpenHelper compares against the row in room_master_table; the first must stay identical
    // to the string inserted in createAllTables, or opening an existing file fails the identity
    // check.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a plain primary key without AUTOINCREMENT, so rows carry ids supplied by the
        // caller; INTEGER columns marked NOT NULL reject nulls while every TEXT column here
        // accepts them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_common_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `countryid` INTEGER NOT NULL, `cityName` TEXT, `countryName` TEXT, `code` TEXT, `type` INTEGER NOT NULL, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        // Unlike the airport tables, this id is AUTOINCREMENT, so SQLite assigns it when an insert
        // leaves it unset and does not reuse ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_airport_product_limit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `language` TEXT, `data` TEXT, `agentIdentity` TEXT)");
        // Same fourteen columns as t_common_airport; a column change to one of these airport
        // tables needs the matching change in its onValidateSchema block, or validation reports a
        // mismatch on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_limo_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `countryid` INTEGER NOT NULL, `cityName` TEXT, `countryName` TEXT, `code` TEXT, `type` INTEGER NOT NULL, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_vvip_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `countryid` INTEGER NOT NULL, `cityName` TEXT, `countryName` TEXT, `code` TEXT, `type` INTEGER NOT NULL, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        // position is the only NOT NULL column besides id; the other four columns are nullable
        // text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_country_phone` (`id` INTEGER NOT NULL, `name` TEXT, `firstWord` TEXT, `telabbr` TEXT, `language` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Twenty-six columns, all TEXT except the integer primary key, so values such as
        // airportId, star or discount are stored and compared as strings rather than numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_airport_product` (`id` INTEGER NOT NULL, `imgUrl` TEXT, `coverImg` TEXT, `businesshours` TEXT, `reviews` TEXT, `terminal` TEXT, `name` TEXT, `star` TEXT, `code` TEXT, `boardinggate` TEXT, `type` TEXT, `inspection` TEXT, `producttype` TEXT, `flashsupport` TEXT, `freesupport` TEXT, `freediscount` TEXT, `couponsupport` TEXT, `flashdiscount` TEXT, `actionType` TEXT, `discount` TEXT, `voucher` TEXT, `language` TEXT, `airportId` TEXT, `supportTypes` TEXT, `description` TEXT, `title` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_lounge_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `countryid` INTEGER NOT NULL, `cityName` TEXT, `countryName` TEXT, `code` TEXT, `type` INTEGER NOT NULL, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_dining_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `countryid` INTEGER NOT NULL, `cityName` TEXT, `countryName` TEXT, `code` TEXT, `type` INTEGER NOT NULL, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `language` TEXT, PRIMARY KEY(`id`))");
        // Bookkeeping table holding the schema identity string that later opens check against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps at most one row, so running this again overwrites
        // the stored string instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb57c07d2add5a3e4bf001cea9ea8e94')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS makes each drop harmless when the table is absent; room_master_table is not
        // dropped here, and its row is overwritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `t_common_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_airport_product_limit`");
        _db.execSQL("DROP TABLE IF EXISTS `t_limo_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_vvip_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_country_phone`");
        _db.execSQL("DROP TABLE IF EXISTS `t_airport_product`");
        _db.execSQL("DROP TABLE IF EXISTS `t_lounge_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_dining_airport`");
        // mCallbacks is null when no callback was registered on the builder; otherwise every
        // registered callback is told, in registration order, that its data was wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the file is newly created, after createAllTables, so callbacks can rely on
      // all eight tables existing.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Same null guard and in-order notification as in dropAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so code
        // reached from either sees an open connection.
        mDatabase = _db;
        DpDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to be prepared before a migration step for this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers left in the file after migrating; none of the eight
        // tables created here are full-text tables.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected description of each table, reads the actual one from the file and
      // compares them in the fixed order below, returning at the first table that differs, so a
      // report names only one table even if several are wrong.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsT_common_airport = new HashMap<String, TableInfo.Column>(14);
        // Column arguments are name, declared type, not-null flag, position in the primary key,
        // default value and a trailing origin flag; id has position 1 because it is the only key
        // column, and every other column has 0.
        _columnsT_common_airport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_common_airport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsT_common_airport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsT_common_airport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsT_common_airport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsT_common_airport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsT_common_airport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        // Empty sets state that this table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_common_airport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_common_airport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_common_airport = new TableInfo("t_common_airport", _columnsT_common_airport, _foreignKeysT_common_airport, _indicesT_common_airport);
        final TableInfo _existingT_common_airport = TableInfo.read(_db, "t_common_airport");
        // The failure message pairs the table name with its entity class and prints both the
        // expected and the found description, which is the quickest way to see which column
        // drifted.
        if (! _infoT_common_airport.equals(_existingT_common_airport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_common_airport(com.lantavo.en.visa.net.entity.CommonAirportEntity).\n"
                  + " Expected:\n" + _infoT_common_airport + "\n"
                  + " Found:\n" + _existingT_common_airport);
        }
        // Four columns; the TableInfo description records only the primary key position, so
        // AUTOINCREMENT in the create statement is not part of this comparison.
        final HashMap<String, TableInfo.Column> _columnsT_airport_product_limit = new HashMap<String, TableInfo.Column>(4);
        _columnsT_airport_product_limit.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_airport_product_limit.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsT_airport_product_limit.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsT_airport_product_limit.put("agentIdentity", new TableInfo.Column("agentIdentity", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_airport_product_limit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_airport_product_limit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_airport_product_limit = new TableInfo("t_airport_product_limit", _columnsT_airport_product_limit, _foreignKeysT_airport_product_limit, _indicesT_airport_product_limit);
        final TableInfo _existingT_airport_product_limit = TableInfo.read(_db, "t_airport_product_limit");
        if (! _infoT_airport_product_limit.equals(_existingT_airport_product_limit)) {
          return new RoomOpenHelper.ValidationResult(false, "t_airport_product_limit(com.lantavo.en.visa.net.entity.AirportProductLimitEntity).\n"
                  + " Expected:\n" + _infoT_airport_product_limit + "\n"
                  + " Found:\n" + _existingT_airport_product_limit);
        }
        // Expected description identical in shape to t_common_airport, checked under its own table
        // name.
        final HashMap<String, TableInfo.Column> _columnsT_limo_airport = new HashMap<String, TableInfo.Column>(14);
        _columnsT_limo_airport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_limo_airport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsT_limo_airport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsT_limo_airport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsT_limo_airport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsT_limo_airport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsT_limo_airport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_limo_airport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_limo_airport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_limo_airport = new TableInfo("t_limo_airport", _columnsT_limo_airport, _foreignKeysT_limo_airport, _indicesT_limo_airport);
        final TableInfo _existingT_limo_airport = TableInfo.read(_db, "t_limo_airport");
        if (! _infoT_limo_airport.equals(_existingT_limo_airport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_limo_airport(com.lantavo.en.visa.net.entity.LimoAirportEntity).\n"
                  + " Expected:\n" + _infoT_limo_airport + "\n"
                  + " Found:\n" + _existingT_limo_airport);
        }
        // Same fourteen-column airport layout again, for t_vvip_airport.
        final HashMap<String, TableInfo.Column> _columnsT_vvip_airport = new HashMap<String, TableInfo.Column>(14);
        _columnsT_vvip_airport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_vvip_airport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsT_vvip_airport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsT_vvip_airport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsT_vvip_airport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsT_vvip_airport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsT_vvip_airport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_vvip_airport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_vvip_airport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_vvip_airport = new TableInfo("t_vvip_airport", _columnsT_vvip_airport, _foreignKeysT_vvip_airport, _indicesT_vvip_airport);
        final TableInfo _existingT_vvip_airport = TableInfo.read(_db, "t_vvip_airport");
        if (! _infoT_vvip_airport.equals(_existingT_vvip_airport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_vvip_airport(com.lantavo.en.visa.net.entity.VvipAirportEntity).\n"
                  + " Expected:\n" + _infoT_vvip_airport + "\n"
                  + " Found:\n" + _existingT_vvip_airport);
        }
        // Six columns; position is marked not-null here to match its NOT NULL declaration in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsT_country_phone = new HashMap<String, TableInfo.Column>(6);
        _columnsT_country_phone.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_country_phone.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_country_phone.put("firstWord", new TableInfo.Column("firstWord", "TEXT", false, 0, null, 1));
        _columnsT_country_phone.put("telabbr", new TableInfo.Column("telabbr", "TEXT", false, 0, null, 1));
        _columnsT_country_phone.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsT_country_phone.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_country_phone = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_country_phone = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_country_phone = new TableInfo("t_country_phone", _columnsT_country_phone, _foreignKeysT_country_phone, _indicesT_country_phone);
        final TableInfo _existingT_country_phone = TableInfo.read(_db, "t_country_phone");
        if (! _infoT_country_phone.equals(_existingT_country_phone)) {
          return new RoomOpenHelper.ValidationResult(false, "t_country_phone(com.lantavo.en.visa.net.entity.CountryListEntity.CountryItem).\n"
                  + " Expected:\n" + _infoT_country_phone + "\n"
                  + " Found:\n" + _existingT_country_phone);
        }
        // Capacity 26 matches the number of columns put into the map below.
        final HashMap<String, TableInfo.Column> _columnsT_airport_product = new HashMap<String, TableInfo.Column>(26);
        _columnsT_airport_product.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_airport_product.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("coverImg", new TableInfo.Column("coverImg", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("businesshours", new TableInfo.Column("businesshours", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("reviews", new TableInfo.Column("reviews", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("terminal", new TableInfo.Column("terminal", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("star", new TableInfo.Column("star", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("boardinggate", new TableInfo.Column("boardinggate", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("inspection", new TableInfo.Column("inspection", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("producttype", new TableInfo.Column("producttype", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("flashsupport", new TableInfo.Column("flashsupport", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("freesupport", new TableInfo.Column("freesupport", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("freediscount", new TableInfo.Column("freediscount", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("couponsupport", new TableInfo.Column("couponsupport", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("flashdiscount", new TableInfo.Column("flashdiscount", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("actionType", new TableInfo.Column("actionType", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("discount", new TableInfo.Column("discount", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("voucher", new TableInfo.Column("voucher", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("airportId", new TableInfo.Column("airportId", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("supportTypes", new TableInfo.Column("supportTypes", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsT_airport_product.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_airport_product = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_airport_product = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_airport_product = new TableInfo("t_airport_product", _columnsT_airport_product, _foreignKeysT_airport_product, _indicesT_airport_product);
        final TableInfo _existingT_airport_product = TableInfo.read(_db, "t_airport_product");
        if (! _infoT_airport_product.equals(_existingT_airport_product)) {
          return new RoomOpenHelper.ValidationResult(false, "t_airport_product(com.lantavo.en.visa.net.entity.HomeIndexEntity.InnerData).\n"
                  + " Expected:\n" + _infoT_airport_product + "\n"
                  + " Found:\n" + _existingT_airport_product);
        }
        // Same fourteen-column airport layout, for t_lounge_airport.
        final HashMap<String, TableInfo.Column> _columnsT_lounge_airport = new HashMap<String, TableInfo.Column>(14);
        _columnsT_lounge_airport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_lounge_airport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsT_lounge_airport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsT_lounge_airport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsT_lounge_airport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsT_lounge_airport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsT_lounge_airport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_lounge_airport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_lounge_airport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_lounge_airport = new TableInfo("t_lounge_airport", _columnsT_lounge_airport, _foreignKeysT_lounge_airport, _indicesT_lounge_airport);
        final TableInfo _existingT_lounge_airport = TableInfo.read(_db, "t_lounge_airport");
        if (! _infoT_lounge_airport.equals(_existingT_lounge_airport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_lounge_airport(com.lantavo.en.visa.net.entity.LoungeAirportEntity).\n"
                  + " Expected:\n" + _infoT_lounge_airport + "\n"
                  + " Found:\n" + _existingT_lounge_airport);
        }
        // Last table compared; reaching its end means the seven earlier tables already matched.
        final HashMap<String, TableInfo.Column> _columnsT_dining_airport = new HashMap<String, TableInfo.Column>(14);
        _columnsT_dining_airport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsT_dining_airport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsT_dining_airport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsT_dining_airport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsT_dining_airport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsT_dining_airport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsT_dining_airport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_dining_airport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_dining_airport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_dining_airport = new TableInfo("t_dining_airport", _columnsT_dining_airport, _foreignKeysT_dining_airport, _indicesT_dining_airport);
        final TableInfo _existingT_dining_airport = TableInfo.read(_db, "t_dining_airport");
        if (! _infoT_dining_airport.equals(_existingT_dining_airport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_dining_airport(com.lantavo.en.visa.net.entity.DiningAirportEntity).\n"
                  + " Expected:\n" + _infoT_dining_airport + "\n"
                  + " Found:\n" + _existingT_dining_airport);
        }
        // All eight tables matched, so validation passes with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fb57c07d2add5a3e4bf001cea9ea8e94", "663ddaa86bd8c418327596ec1bc9490e");
    // Builds the low-level configuration from the same context and name given to the database;
    // with a null name the SQLite helper keeps the database in memory instead of a file.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    // Registering the RoomOpenHelper as the callback is what makes the create, upgrade and open
    // hooks above run.
    _sqliteConfigBuilder.callback(_openCallback);
    // The factory in the configuration decides which SQLite open helper backs this database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so both maps stay empty and only the eight base
    // tables are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly; a table missing from this list would not
    // notify observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_common_airport","t_airport_product_limit","t_limo_airport","t_vvip_airport","t_country_phone","t_airport_product","t_lounge_airport","t_dining_airport");
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation declares it needs, so
   * those converters can be checked against the ones supplied to the database.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Eight entries, one per DAO type imported above, each filled from the static list on its
    // implementation class.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CommonAirportDao.class, CommonAirportDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AirportProductLimitDao.class, AirportProductLimitDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LimoAirportDao.class, LimoAirportDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VvipAirportDao.class, VvipAirportDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CountryPhoneDao.class, CountryPhoneDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DiningAirportDao.class, DiningAirportDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LoungeAirportDao.class, LoungeAirportDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AirportProductDao.class, AirportProductDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation: the fast path returns the cached DAO without locking, and only a
   * first call takes the lock; re-checking inside it stops two racing threads from both
   * constructing one.
   */
  @Override
  public AirportProductLimitDao getAirportProductLimitDao() {
    if (_airportProductLimitDao != null) {
      return _airportProductLimitDao;
    } else {
      // All getters lock on this same object, so creating one DAO briefly blocks first-time
      // creation of the others but never a getter whose DAO is already cached.
      synchronized(this) {
        if(_airportProductLimitDao == null) {
          // The DAO is built with this database, so it is valid only for as long as this instance
          // stays open.
          _airportProductLimitDao = new AirportProductLimitDaoImpl(this);
        }
        return _airportProductLimitDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as getAirportProductLimitDao, caching into _commonAirportDao.
   */
  @Override
  public CommonAirportDao getCommonAirportDao() {
    if (_commonAirportDao != null) {
      return _commonAirportDao;
    } else {
      synchronized(this) {
        if(_commonAirportDao == null) {
          _commonAirportDao = new CommonAirportDaoImpl(this);
        }
        return _commonAirportDao;
      }
    }
  }

  /**
   * Same pattern; the first call creates the phone DAO and later calls return the cached object
   * without locking.
   */
  @Override
  public CountryPhoneDao getCountryPhoneDao() {
    if (_countryPhoneDao != null) {
      return _countryPhoneDao;
    } else {
      synchronized(this) {
        if(_countryPhoneDao == null) {
          _countryPhoneDao = new CountryPhoneDaoImpl(this);
        }
        return _countryPhoneDao;
      }
    }
  }

  /**
   * Same pattern for the airport product DAO, cached in _airportProductDao.
   */
  @Override
  public AirportProductDao getAirportProductDao() {
    if (_airportProductDao != null) {
      return _airportProductDao;
    } else {
      synchronized(this) {
        if(_airportProductDao == null) {
          _airportProductDao = new AirportProductDaoImpl(this);
        }
        return _airportProductDao;
      }
    }
  }

  /**
   * Same pattern for the limo airport DAO, cached in _limoAirportDao.
   */
  @Override
  public LimoAirportDao getLimoAirportDao() {
    if (_limoAirportDao != null) {
      return _limoAirportDao;
    } else {
      synchronized(this) {
        if(_limoAirportDao == null) {
          _limoAirportDao = new LimoAirportDaoImpl(this);
        }
        return _limoAirportDao;
      }
    }
  }

  /**
   * Same pattern for the lounge airport DAO, cached in _loungeAirportDao.
   */
  @Override
  public LoungeAirportDao getLoungeAirportDao() {
    if (_loungeAirportDao != null) {
      return _loungeAirportDao;
    } else {
      synchronized(this) {
        if(_loungeAirportDao == null) {
          _loungeAirportDao = new LoungeAirportDaoImpl(this);
        }
        return _loungeAirportDao;
      }
    }
  }

  /**
   * Same pattern for the VVIP airport DAO, cached in _vvipAirportDao.
   */
  @Override
  public VvipAirportDao getVvipAirportDao() {
    if (_vvipAirportDao != null) {
      return _vvipAirportDao;
    } else {
      synchronized(this) {
        if(_vvipAirportDao == null) {
          _vvipAirportDao = new VvipAirportDaoImpl(this);
        }
        return _vvipAirportDao;
      }
    }
  }
}
