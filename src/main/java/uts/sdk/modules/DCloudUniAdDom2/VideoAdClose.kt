/*
 * Carries the isEnded flag that is passed to onClose listeners.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class VideoAdClose (
    // 视频是否播放完毕
    @property:JsonNotNull
    open var isEnded: Boolean = false
) : UTSObject()
