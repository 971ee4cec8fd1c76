package app.types.model

/**
 * 不携带数据的单例实现
 */
object SingletonType : TypeBase()
