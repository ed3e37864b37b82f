/* Stand-in for the app runtime's base of script-side objects, and the annotation on their non-null fields. */
package io.dcloud.uts

open class UTSObject

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull
