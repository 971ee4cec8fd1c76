package app.types.model

/**
 * 密封基类，实现为 SingletonType 与 NamedType
 */
sealed class TypeBase
