/* Stand-in for the app runtime's error types (the host is not rebuilt): the script-side error fields. */
package io.dcloud.uniapp

interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}
