/*
 * Wraps an Android LruCache keyed by string. Its capacity value is an eighth of the maximum heap
 * in kilobytes, so a 256 MB heap gives 262144 / 8 = 32768.
 */
package android.imobie.com.util;

import android.util.Log;
import android.util.LruCache;

public class LruCacheUtil <T>
{
    private LruCache<String,T> listLruCache;

    public LruCacheUtil()
    {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        listLruCache = new LruCache<>(cacheSize);
    }

    /**
     * Leaves an existing entry in place; only a key that is absent gets stored.
     */
    public void addToLruCache(String key,T content)
    {
        try
        {
            if(listLruCache.get(key) == null)
                listLruCache.put(key,content);
        }catch (Exception e)
        {
            Log.v("Cache exception",e.toString());
        }

    }

    public T getLruCache(String key)
    {
        return listLruCache.get(key);
    }

    public void removeLruCache(String key)
    {
        listLruCache.remove(key);
    }
}
