/*
 * Keeps three persistent string stores behind one process-wide object: one maps package names to
 * the decimal text of a last-update time, one records package names by key presence, and one holds
 * the single key used for change detection. initialize builds the stores from a Context plus
 * decoded constants and must run before any other method, since every store field is lateinit and
 * reading one earlier throws UninitializedPropertyAccessException. ConfigPolicy.create reads the
 * data store and, when its key has no value, replaces that key and wipes the other two stores.
 */
package com.zallador.talsec.security

import android.content.Context

object AppCacheStore {
    /**
     * Maps a package name to lastUpdateTime written as decimal text, which isPackageUpToDate reads
     * back and compares.
     */
    private lateinit var packageTimeCache: HandlerFactory
    /**
     * Only key presence matters here: putPackage writes a decoded constant as the value and
     * isPackageCached only checks contains.
     */
    private lateinit var packageCache: HandlerFactory
    /**
     * Holds at most the key written by the latest storeData, because storeData clears the store
     * before writing.
     */
    private lateinit var dataCache: HandlerFactory

    /**
     * Never reset, so once set, later initialize calls with a different Context are ignored and
     * the first Context's stores stay in use.
     */
    private var initialized = false

    /**
     * Synchronized so two threads calling at once cannot both see initialized as false and build
     * the stores twice; the other methods take no lock.
     */
    @Synchronized
    fun initialize(context: Context){
        if(!initialized) {
            // Each store gets the Context, a decoded name and an array of 32 decoded strings,
            // passed straight to HandlerFactory.
            packageTimeCache = HandlerFactory(
                context,
                StringDecoder.decode(StringDecoder.unwrap("")),
                arrayOf(StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")))
            )
            packageCache = HandlerFactory(
                context,
                StringDecoder.decode(StringDecoder.unwrap("")),
                arrayOf(StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")))
            )
            dataCache = HandlerFactory(
                context,
                StringDecoder.decode(StringDecoder.unwrap("")),
                arrayOf(StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")),
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap("")))
            )
            // Set only after all three stores are assigned, so an exception while building any of
            // them leaves the flag false and the next call rebuilds every store.
            initialized=true
        }
    }


    /**
     * True only when the stored text equals lastUpdateTime in decimal, e.g. stored "42" with 42L
     * gives true; any other stored value gives false.
     */
    fun isPackageUpToDate(packageName: String, lastUpdateTime: Long)
            = packageTimeCache.getString(packageName) == lastUpdateTime.toString()

    fun isPackageCached(packageName: String)
        = packageCache.contains(packageName)

    /**
     * Clearing first drops the previous key, so getData is non-null only for the most recent data;
     * alternating between two values misses on every switch.
     */
    fun storeData(data: String) {
        dataCache.clear()
        dataCache.putString(data, StringDecoder.decode(StringDecoder.unwrap("")))
    }

    /**
     * ConfigPolicy.create calls this when the configuration key changes, so no package stays
     * marked from an earlier configuration.
     */
    fun clearPackageCache() = packageCache.clear()

    fun getData(data: String) = dataCache.getString(data)

    /**
     * Stores the time as its decimal string, the same form isPackageUpToDate compares against.
     */
    fun putPackageTime(packageName: String, lastUpdateTime: Long)
            = packageTimeCache.putString(packageName, lastUpdateTime.toString())

    fun putPackage(packageName: String)
            = packageCache.putString(packageName, StringDecoder.decode(StringDecoder.unwrap("")))


    /**
     * Paired with clearPackageCache in ConfigPolicy.create, so both package stores are emptied
     * together.
     */
    fun clearPackageTimes() = packageTimeCache.clear()
}
