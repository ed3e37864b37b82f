/* Stand-in for the app runtime's error types (the host is not rebuilt): one error that holds several. */
package io.dcloud.uniapp

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError

open class UniAggregateError(val errors: UTSArray<UTSError>) : UniError()
