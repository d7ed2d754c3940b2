package com.ibatis.dao.client;

/**
 * Stand-in for the iBatis DAO framework's DaoException (that jar is not on Maven Central):
 * only the constructor BaseDao calls. Unchecked, as the original.
 */
public class DaoException extends RuntimeException {

  public DaoException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
