package com.zallador.talsec.security

import android.content.Context

object AppCacheStore {
    private lateinit var packageTimeCache: HandlerFactory
    private lateinit var packageCache: HandlerFactory
    private lateinit var dataCache: HandlerFactory

    private var initialized = false

    @Synchronized
    fun initialize(context: Context){
        if(!initialized) {
            packageTimeCache = HandlerFactory(
                context,
                StringCodec.decode(StringCodec.unwrap("")),
                arrayOf(StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")))
            )
            packageCache = HandlerFactory(
                context,
                StringCodec.decode(StringCodec.unwrap("")),
                arrayOf(StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")))
            )
            dataCache = HandlerFactory(
                context,
                StringCodec.decode(StringCodec.unwrap("")),
                arrayOf(StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")),
                    StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")), StringCodec.decode(StringCodec.unwrap("")))
            )
            initialized=true
        }
    }


    fun isPackageUpToDate(packageName: String, lastUpdateTime: Long)
            = packageTimeCache.get(packageName) == lastUpdateTime.toString()

    fun isPackageCached(packageName: String)
        = packageCache.contains(packageName)

    fun storeData(data: String) {
        dataCache.clear()
        dataCache.put(data, StringCodec.decode(StringCodec.unwrap("")))
    }

    fun clearPackageCache() = packageCache.clear()

    fun getData(data: String) = dataCache.get(data)

    fun putPackageTime(packageName: String, lastUpdateTime: Long)
            = packageTimeCache.put(packageName, lastUpdateTime.toString())

    fun putPackage(packageName: String)
            = packageCache.put(packageName, StringCodec.decode(StringCodec.unwrap("")))


    fun clearPackageTimes() = packageTimeCache.clear()
}
