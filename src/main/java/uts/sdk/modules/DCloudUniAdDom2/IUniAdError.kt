/*
 * Narrows IUniError for ad failures by redeclaring errCode as a mutable Number.
 */
package uts.sdk.modules.DCloudUniAdDom2

import io.dcloud.uniapp.IUniError

open interface IUniAdError : IUniError{
	override var errCode:Number
}
