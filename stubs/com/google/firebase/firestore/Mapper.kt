// Stand-in for Firestore's value handling (not served here): objects to stored fields by bean properties, back by reflection.
package com.google.firebase.firestore

import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.Date

internal object Mapper {

    /** Top-level fields of a write: a map as given, or an object's bean properties. */
    @Suppress("UNCHECKED_CAST")
    fun fields(data: Any): Map<String, Any?> =
        serialize(data) as? Map<String, Any?> ?: throw IllegalArgumentException("Invalid data. Data must be a Map or a suitable object (found ${data.javaClass.name})")

    /** Stored form: Long/Double numbers, String, Boolean, Date, List, Map; FieldValues kept for write time. */
    fun serialize(value: Any?, depth: Int = 0): Any? {
        require(depth < 500) { "Exceeded maximum depth of 500, which likely indicates there's an object cycle" }
        return when (value) {
            // Chars become strings, arrays become lists, and numbers other than Integer, Long,
            // Float and Double are cut to Long, whereas the Firestore SDK throws for characters,
            // arrays and those other number types.
            null, is String, is Boolean, is Date, is FieldValue, is Double, is Long -> value
            is Float -> value.toDouble()
            is Number -> value.toLong()
            is Char -> value.toString()
            is Enum<*> -> value.name
            is Map<*, *> -> LinkedHashMap<String, Any?>().also { out ->
                value.forEach { (k, v) -> out[k as? String ?: throw IllegalArgumentException("Map keys must be strings: $k")] = serialize(v, depth + 1) }
            }
            is Collection<*> -> value.map { serialize(it, depth + 1) }
            is Array<*> -> value.map { serialize(it, depth + 1) }
            is DocumentReference, is Class<*>, is Function<*> -> throw IllegalArgumentException("Unsupported value type ${value.javaClass.name}")
            else -> bean(value, depth)
        }
    }

    private fun bean(o: Any, depth: Int): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        for (m in o.javaClass.methods) {
            if (m.parameterCount != 0 || Modifier.isStatic(m.modifiers) || m.declaringClass == Any::class.java) continue
            val name = property(m.name) ?: continue
            val v = m.invoke(o)
            val stamp = v == null && (m.isAnnotationPresent(ServerTimestamp::class.java) ||
                field(o.javaClass, name)?.isAnnotationPresent(ServerTimestamp::class.java) == true)
            out[name] = if (stamp) FieldValue.serverTimestamp() else serialize(v, depth + 1)
        }
        for (f in o.javaClass.fields) if (!Modifier.isStatic(f.modifiers) && f.name !in out) out[f.name] = serialize(f.get(o), depth + 1)
        return out
    }

    /** getFoo -> foo, isFoo -> foo (the bean names Firestore uses). */
    private fun property(method: String): String? {
        val rest = when {
            method.startsWith("get") && method.length > 3 -> method.substring(3)
            method.startsWith("is") && method.length > 2 && method[2].isUpperCase() -> method.substring(2)
            else -> return null
        }
        return rest[0].lowercaseChar() + rest.substring(1)
    }

    private fun field(cls: Class<*>, name: String): Field? {
        var c: Class<*>? = cls
        val cap = name[0].uppercaseChar() + name.substring(1)
        while (c != null && c != Any::class.java) {
            c.declaredFields.firstOrNull { (it.name == name || it.name == "is$cap") && !Modifier.isStatic(it.modifiers) }?.let { return it }
            c = c.superclass
        }
        return null
    }

    /** Writes [v] into [m] at key [k]; with [merge], maps merge key by key instead of replacing. */
    @Suppress("UNCHECKED_CAST")
    fun put(m: MutableMap<String, Any?>, k: String, v: Any?, merge: Boolean, now: Date) {
        m[k] = when {
            v is FieldValue -> v.resolve(m[k], now)
            merge && v is Map<*, *> -> LinkedHashMap((m[k] as? Map<String, Any?>).orEmpty()).also { child ->
                (v as Map<String, Any?>).forEach { (ck, cv) -> put(child, ck, cv, true, now) }
            }
            else -> freeze(v, now)
        }
    }

    /** Writes [v] at a dotted path, making the maps on the way. */
    @Suppress("UNCHECKED_CAST")
    fun putPath(m: MutableMap<String, Any?>, path: List<String>, v: Any?, now: Date) {
        if (path.size == 1) return put(m, path[0], v, false, now)
        val child = LinkedHashMap((m[path[0]] as? Map<String, Any?>).orEmpty())
        putPath(child, path.drop(1), v, now)
        m[path[0]] = child
    }

    /** Resolves FieldValues left inside a serialized value. */
    fun freeze(v: Any?, now: Date): Any? = when (v) {
        is FieldValue -> v.resolve(null, now)
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, x) -> k as String to freeze(x, now) }
        is List<*> -> v.map { freeze(it, now) }
        else -> v
    }

    fun has(doc: Map<String, Any?>, path: String): Boolean {
        val keys = path.split('.')
        var m: Map<*, *> = doc
        for (k in keys.dropLast(1)) m = m[k] as? Map<*, *> ?: return false
        return m.containsKey(keys.last())
    }

    fun at(doc: Map<String, Any?>, path: String): Any? =
        path.split('.').fold(doc as Any?) { v, k -> (v as? Map<*, *>)?.get(k) }

    /** Firestore equality: numbers by value, arrays element by element, maps key by key. */
    fun same(a: Any?, b: Any?): Boolean = when {
        a is Number && b is Number -> a.toDouble() == b.toDouble()
        a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { same(a[it], b[it]) }
        a is Map<*, *> && b is Map<*, *> -> a.keys == b.keys && a.keys.all { same(a[it], b[it]) }
        else -> a == b
    }

    /** Firestore order: null < booleans < numbers < timestamps < strings < arrays < maps. */
    fun compare(a: Any?, b: Any?): Int {
        val ra = rank(a)
        val rb = rank(b)
        if (ra != rb) return ra.compareTo(rb)
        // Two maps compare as equal here, so their order falls back to the document id, while the
        // Firestore SDK orders maps key by key.
        return when (a) {
            is Boolean -> a.compareTo(b as Boolean)
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is Date -> a.compareTo(b as Date)
            is String -> a.compareTo(b as String)
            is List<*> -> {
                val lb = b as List<*>
                (0 until minOf(a.size, lb.size)).map { compare(a[it], lb[it]) }.firstOrNull { it != 0 } ?: a.size.compareTo(lb.size)
            }
            else -> 0
        }
    }

    private fun rank(v: Any?) = when (v) {
        null -> 0; is Boolean -> 1; is Number -> 2; is Date -> 3; is String -> 4; is List<*> -> 5; else -> 6
    }

    /** A deep copy, so callers can't change what is stored. */
    fun copy(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, x) -> k as String to copy(x) }
        is List<*> -> v.mapTo(ArrayList()) { copy(it) }
        is Date -> Date(v.time)
        else -> v
    }

    /** Builds [cls] with its no-argument constructor and sets each key through setFoo or a field named foo / isFoo. */
    fun <T> toObject(data: Map<String, Any?>, cls: Class<T>): T {
        val ctor = try {
            cls.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Could not deserialize object. Class ${cls.name} does not define a no-argument constructor.")
        }
        ctor.isAccessible = true
        val obj = ctor.newInstance()
        for ((key, raw) in data) {
            val cap = key[0].uppercaseChar() + key.substring(1)
            val setter = cls.methods.firstOrNull { it.name == "set$cap" && it.parameterCount == 1 && !Modifier.isStatic(it.modifiers) }
            if (setter != null) {
                val v = convert(raw, setter.genericParameterTypes[0], key)
                if (v != null || !setter.parameterTypes[0].isPrimitive) setter.invoke(obj, v)
                continue
            }
            // A key with no setter or field is dropped without a word here; the Firestore SDK logs
            // a warning for it.
            val f = field(cls, key) ?: continue
            f.isAccessible = true
            val v = convert(raw, f.genericType, key)
            if (v != null || !f.type.isPrimitive) f.set(obj, v)
        }
        return obj
    }

    private fun raw(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> raw(type.rawType)
        is WildcardType -> raw(type.upperBounds[0])
        is GenericArrayType -> Array<Any>::class.java
        is TypeVariable<*> -> raw(type.bounds[0])
        else -> Any::class.java
    }

    private fun arg(type: Type, i: Int): Type = (type as? ParameterizedType)?.actualTypeArguments?.get(i) ?: Any::class.java

    @Suppress("UNCHECKED_CAST")
    private fun convert(v: Any?, type: Type, key: String): Any? {
        if (v == null) return null
        val cls = raw(type)
        fun fail(): Nothing = throw RuntimeException("Could not deserialize object. Failed to convert value of type ${v.javaClass.name} to ${cls.name} (found in field '$key')")
        return when {
            cls == Any::class.java -> copy(v)
            cls == String::class.java -> v as? String ?: fail()
            cls == Boolean::class.javaObjectType || cls == Boolean::class.javaPrimitiveType -> v as? Boolean ?: fail()
            // A Long outside the Int range wraps silently here, whereas the Firestore SDK throws
            // an out-of-range error.
            cls == Int::class.javaObjectType || cls == Int::class.javaPrimitiveType -> (v as? Number ?: fail()).toInt()
            cls == Long::class.javaObjectType || cls == Long::class.javaPrimitiveType -> (v as? Number ?: fail()).toLong()
            cls == Double::class.javaObjectType || cls == Double::class.javaPrimitiveType -> (v as? Number ?: fail()).toDouble()
            cls == Float::class.javaObjectType || cls == Float::class.javaPrimitiveType -> (v as? Number ?: fail()).toFloat()
            cls == Date::class.java -> Date((v as? Date ?: fail()).time)
            cls.isEnum -> (cls.enumConstants as Array<Enum<*>>).firstOrNull { it.name == v } ?: fail()
            Map::class.java.isAssignableFrom(cls) -> {
                val out = (if (cls.isInterface || Modifier.isAbstract(cls.modifiers)) HashMap<String, Any?>() else cls.newInstance()) as MutableMap<String, Any?>
                (v as? Map<String, Any?> ?: fail()).forEach { (k, x) -> out[k] = convert(x, arg(type, 1), "$key.$k") }
                out
            }
            Collection::class.java.isAssignableFrom(cls) -> {
                val out = (if (cls.isInterface || Modifier.isAbstract(cls.modifiers)) ArrayList<Any?>() else cls.newInstance()) as MutableCollection<Any?>
                (v as? List<*> ?: fail()).forEach { out += convert(it, arg(type, 0), key) }
                out
            }
            v is Map<*, *> -> toObject(v as Map<String, Any?>, cls)
            cls.isInstance(v) -> v
            else -> fail()
        }
    }
}
