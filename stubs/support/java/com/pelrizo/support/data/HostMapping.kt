// Replacement for the maker's data library (not served by any registry): a host rewrite rule.
package com.pelrizo.support.data

/** Requests to host [from] go to host [to] instead. */
data class HostMapping(val from: String, val to: String)
