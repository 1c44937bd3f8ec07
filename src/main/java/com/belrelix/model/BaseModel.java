/*
 * Empty common base type that the remote and pagination models extend.
 */
package com.belrelix.model;

public class BaseModel {

}
