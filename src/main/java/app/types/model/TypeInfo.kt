package app.types.model

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * 类型及一个布尔标记
 * @property type 类型
 * @property flag 布尔标记
 */
class TypeInfo(
  val type: KotlinType,
  val flag: Boolean
)
