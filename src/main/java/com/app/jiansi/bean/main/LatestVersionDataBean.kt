/*
 * Empty class with no members; it carries no data of its own.
 */
package com.app.jiansi.bean.main

class LatestVersionDataBean
