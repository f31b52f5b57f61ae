/*
 * Declares a class with no members, so it carries no data.
 */
package com.renrofen.plugin.usercenter.v2.data

class VipDetailsByAlias {
}
