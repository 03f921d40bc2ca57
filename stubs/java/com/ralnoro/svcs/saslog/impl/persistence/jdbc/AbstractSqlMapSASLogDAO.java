/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.saslog.impl.persistence.jdbc;

import com.ralnoro.svcs.saslog.SASLogException;

import java.util.Date;

import org.apache.ibatis.session.SqlSession;

/** A MyBatis DAO whose statements live in one mapper namespace. */
public abstract class AbstractSqlMapSASLogDAO {
    private final String namespace;
    private SqlSession sqlSession;

    protected AbstractSqlMapSASLogDAO(String namespace) {
        this.namespace = namespace;
    }

    public SqlSession getSqlSession() {
        return sqlSession;
    }

    public void setSqlSession(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public String getNamespaceQualifiedOperation(String operation) {
        return namespace + "." + operation;
    }

    /** Called when a log is first read. */
    public abstract void readStarted(String logId, Date date) throws SASLogException;
}
