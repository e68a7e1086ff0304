package cn.trinea.android.common.service.impl;

/**
 * Stand-in for Trinea android-common's RemoveTypeLastUsedTimeFirst
 * (cn.trinea.android.common.service.impl): when ImageMemoryCache is full, the entry used
 * longest ago goes first. That is the only order the replacement keeps, so this only names it.
 */
public class RemoveTypeLastUsedTimeFirst<V> {
}
