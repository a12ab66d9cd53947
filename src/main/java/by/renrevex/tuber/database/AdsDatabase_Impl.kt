/*
 * Provides a Room-style database with a single table, ads_items, and hands out one shared DAO for
 * it. createOpenHelper wraps a delegate that creates, drops and validates the table and passes
 * open, create and destructive-migration events on to the registered callbacks. The helper itself
 * comes from the factory in the DatabaseConfiguration. The invalidation tracker watches only
 * ads_items. There are no type converters and no auto-migrations. getAdsDao builds its
 * AdsItemDaoImpl lazily, once, under a lock on this database.
 */
package by.renrevex.tuber.database

import ads.AdsItemDao
import adsdao.AdsItemAdapter
import adsdao.AdsItemQuery
import adsdao.AdsItemStatement
import adsdaoimpl.AdsItemDaoImpl
import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import roomschema.SchemaUtils
import roomschema.TableSchema
import sqlitehelper.OpenHelper
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

/** @noinspection ClassName*/
public class AdsDatabase_Impl : AdsDatabase() {
  /**
   * Cached DAO read without a lock in getAdsDao. It is volatile, and it is assigned only after the
   * instance's fields are set, so a thread on the fast path never sees a half-built DAO.
   */
  @Volatile
  @JvmField
  public var adsItemDao: AdsItemDaoImpl? = null

  public override fun createOpenHelper(config: DatabaseConfiguration): OpenHelper {
    // The delegate is built for version 1, and the first string passed after it is the same value
    // that createAllTables writes into room_master_table.
    val openHelper: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: FrameworkSQLiteDatabase) {
        // id is the only primary key, and every column except link_url and popup_url is NOT NULL;
        // onValidateSchema expects exactly this shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ads_items` (`id` INTEGER NOT NULL, `n_sessions_period` INTEGER NOT NULL, `m_show_count` INTEGER NOT NULL, `k_session_start` INTEGER NOT NULL, `link_url` TEXT, `popup_url` TEXT, `showed` INTEGER NOT NULL, `last_showed_session` INTEGER NOT NULL, `isShowedNow` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single identity row, so running this again
        // overwrites the row instead of adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24f078b8dcdbfb5edd6f18009c453726')")
      }

      // Only ads_items is dropped and room_master_table stays. Callbacks are then told of the
      // destructive migration, and a null callback list simply skips that step.
      public override fun dropAllTables(db: FrameworkSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `ads_items`")
        val _callbacks: List<RoomDatabase.Callback>? = this@AdsDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: FrameworkSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = this@AdsDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // The connection is stored and the invalidation tracker initialised before any callback
      // runs, so callbacks see a fully wired database.
      public override fun onOpen(connection: FrameworkSQLiteDatabase) {
        this@AdsDatabase_Impl.mDatabase = connection
        this@AdsDatabase_Impl.internalInitInvalidationTracker(connection)
        val _callbacks: List<RoomDatabase.Callback>? = this@AdsDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(connection)
          }
        }
      }

      public override fun onPreMigrate(db: FrameworkSQLiteDatabase) {
        SchemaUtils.prepareMigration(db)
      }

      // Builds the expected schema column by column and compares it with what TableSchema.read
      // finds in the file. Any difference returns a failed result holding both descriptions.
      public override fun onValidateSchema(db: FrameworkSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsAdsItems: HashMap<String, TableSchema.ColumnSchema> =
            HashMap<String, TableSchema.ColumnSchema>(9)
        // id is the only column given 1 as its first argument and is also the only primary key.
        // The fifth argument is true exactly for the NOT NULL columns of the CREATE statement.
        _columnsAdsItems.put("id", TableSchema.ColumnSchema(1, "id", "INTEGER", null, true, 1))
        _columnsAdsItems.put("n_sessions_period", TableSchema.ColumnSchema(0, "n_sessions_period",
            "INTEGER", null, true, 1))
        _columnsAdsItems.put("m_show_count", TableSchema.ColumnSchema(0, "m_show_count", "INTEGER",
            null, true, 1))
        _columnsAdsItems.put("k_session_start", TableSchema.ColumnSchema(0, "k_session_start",
            "INTEGER", null, true, 1))
        _columnsAdsItems.put("link_url", TableSchema.ColumnSchema(0, "link_url", "TEXT", null, false,
            1))
        _columnsAdsItems.put("popup_url", TableSchema.ColumnSchema(0, "popup_url", "TEXT", null,
            false, 1))
        _columnsAdsItems.put("showed", TableSchema.ColumnSchema(0, "showed", "INTEGER", null, true, 1))
        _columnsAdsItems.put("last_showed_session", TableSchema.ColumnSchema(0,
            "last_showed_session", "INTEGER", null, true, 1))
        _columnsAdsItems.put("isShowedNow", TableSchema.ColumnSchema(0, "isShowedNow", "INTEGER",
            null, true, 1))
        // The table is expected to have no foreign keys and no indices.
        val _foreignKeysAdsItems: HashSet<Any> = HashSet<Any>(0)
        val _indicesAdsItems: HashSet<Any> = HashSet<Any>(0)
        val _infoAdsItems: TableSchema =
            TableSchema("ads_items", _columnsAdsItems, _foreignKeysAdsItems, _indicesAdsItems)
        val _existingAdsItems: TableSchema = TableSchema.read(db, "ads_items")
        // The failure message names the table and the entity class, followed by the expected and
        // found schemas.
        if (!_infoAdsItems.equals(_existingAdsItems)) {
          return RoomOpenHelper.ValidationResult(false, "ads_items(by.renrevex.tuber.network.ads.AdsItem).\n"
              + " Expected:\n" + _infoAdsItems + "\n" + " Found:\n" + _existingAdsItems)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "24f078b8dcdbfb5edd6f18009c453726", "c1f4443f4bebc96184fa77e6b1e7644a")
    // The open helper goes into a configuration that carries the database name from config, and
    // the configured factory creates the real helper from it.
    val _context: Context = config.context
    val sqliteConfig: OpenHelper.Configuration =
        OpenHelper.Configuration(_context, config.name, openHelper, false, false)
    return config.sqliteOpenHelperFactory.create(sqliteConfig)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // With no shadow tables and no views, ads_items is the only table whose changes notify
    // observers.
    val shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, shadowTablesMap, viewTables, "ads_items")
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> =
        HashMap<Class<*>, List<Class<*>>>()
    // AdsItemDao is listed with an empty converter list.
    _typeConvertersMap.put(AdsItemDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * A new empty set is returned on every call, because no auto-migration specs exist.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _autoMigrationSpecsSet: HashSet<Class<Any>> = HashSet<Class<Any>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations, so the specs argument is ignored.
   */
  public override fun getAutoMigrations(specs: LinkedHashMap<*, *>): List<*> {
    val _autoMigrations: MutableList<Any> = ArrayList<Any>()
    return _autoMigrations
  }

  /**
   * Double-checked lazy init. The fast path reads the volatile field once into a local, and the
   * slow path checks again under the lock, so concurrent first calls still create only one
   * AdsItemDaoImpl.
   */
  public override fun getAdsDao(): AdsItemDao {
    val current: AdsItemDaoImpl? = adsItemDao
    if (current != null) {
      return current
    }
    synchronized(this) {
      if (adsItemDao == null) {
        val daoImpl = AdsItemDaoImpl()
        // The DAO and its adapter are both bound to this database instance.
        daoImpl.database = this
        daoImpl.adapter = AdsItemAdapter(this)
        // these two are built against this database but not kept
        AdsItemStatement(this, 0)
        AdsItemQuery(this)
        adsItemDao = daoImpl
      }
      // Cannot be null here, because the field was either already set or was assigned just above
      // inside the same lock.
      return adsItemDao!!
    }
  }
}
