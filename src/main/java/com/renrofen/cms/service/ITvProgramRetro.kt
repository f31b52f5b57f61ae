/*
 * Declares an empty interface with no endpoints, so nothing can be requested through it.
 */
package com.renrofen.cms.service

interface ITvProgramRetro
