package app.types.model

/**
 * 携带一个字符串（可为空）的实现
 */
class NamedType(val name: String?) : TypeBase()
