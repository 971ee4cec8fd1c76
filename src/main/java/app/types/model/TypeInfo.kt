package app.types.model

import s.a.a.a.f1.l.x

/**
 * 类型及一个布尔标记
 * @property type 类型
 * @property flag 布尔标记
 */
class TypeInfo(
  val type: x,
  val flag: Boolean
)
