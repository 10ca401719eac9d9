/*
 * Wraps a d_2 node and size as an immutable PersistentCompositionLocalMap whose keys are i_2<Any?>
 * and whose values are ValueHolder<Any?>. Writes through d return a new LocalMap and leave the
 * receiver as it was. LocalMapBuilder gathers several changes and turns them back into a LocalMap
 * through build. The extra contains, get and remove methods forward to the inherited map
 * operations under separate names.
 */
package compose.locals

import a0.d_2
import a0.f_2
import a0.t_2

import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.ValueHolder

import c0.e_2

import x.i_2

/**
 * 持久化的 CompositionLocalMap，实现精简的写时复制语义。
 */
internal class LocalMap(
    node: t_2<i_2<Any?>, ValueHolder<Any?>>,
    size: Int,
) : d_2<i_2<Any?>, ValueHolder<Any?>>(node, size), PersistentCompositionLocalMap {

    companion object {
        /**
         * Empty is backed by one shared instance of size 0, so callers of empty all receive the
         * same object.
         */
        private val EMPTY = LocalMap(t_2.e.a() as t_2<i_2<Any?>, ValueHolder<Any?>>, 0)

        val empty: LocalMap
            get() = EMPTY
    }

    fun containsLocalKey(key: i_2<Any?>): Boolean = super.containsKey(key)

    fun containsLocalValue(value: ValueHolder<Any?>): Boolean = super.containsValue(value)

    fun getLocal(key: i_2<Any?>): ValueHolder<Any?>? {
        return super.get(key)
    }

    fun getLocalOrDefault(key: i_2<Any?>, default: ValueHolder<Any?>): ValueHolder<Any?> {
        return super.getOrDefault(key, default)
    }

    /** 写入一个键值对并返回新的映射；内容未变化时返回自身。 */
    override fun d(
        key: i_2<Any?>,
        value: ValueHolder<Any?>,
    ): PersistentCompositionLocalMap {
        // The key's hash code and a starting value of 0 are passed along with the pair. A null
        // result means nothing changed, so the same instance is returned.
        val result = q().P(key.hashCode(), key, value, 0)
            ?: return this
        return LocalMap(result.a(), size + result.b())
    }

    override fun builder(): LocalMapBuilder = LocalMapBuilder(this)

    class LocalMapBuilder internal constructor(map: LocalMap) :
        f_2<i_2<Any?>, ValueHolder<Any?>>(map),
        PersistentCompositionLocalMap.Builder {

        private var map: LocalMap = map

        override fun i(): d_2<i_2<Any?>, ValueHolder<Any?>> = build()

        override fun build(): LocalMap {
            // When k() is still the exact node of the last built map, that map is reused without
            // allocating. Otherwise a fresh e_2 is passed to o, and the current node and size are
            // wrapped in a new LocalMap.
            val newMap = if (k() === map.q()) {
                map
            } else {
                o(e_2())
                LocalMap(k(), this.size)
            }
            // Caching the result means a second build with no changes in between returns the same
            // instance.
            map = newMap
            return newMap
        }

        fun builderContainsKey(key: i_2<Any?>): Boolean = super.containsKey(key)

        fun builderContainsValue(value: ValueHolder<Any?>): Boolean = super.containsValue(value)

        fun builderGet(key: i_2<Any?>): ValueHolder<Any?>? {
            return super.get(key)
        }

        fun builderGetOrDefault(
            key: i_2<Any?>,
            default: ValueHolder<Any?>,
        ): ValueHolder<Any?> {
            return super.getOrDefault(key, default)
        }

        fun builderRemove(key: i_2<Any?>): ValueHolder<Any?>? {
            return super.remove(key)
        }
    }
}
