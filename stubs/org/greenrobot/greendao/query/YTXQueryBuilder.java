// Stand-in for the vendor's renamed greenDAO 3 (not served): hands on to org.greenrobot.greendao.query.QueryBuilder.
package org.greenrobot.greendao.query;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.util.List;

public class YTXQueryBuilder<T> {

    private final QueryBuilder<T> builder;

    public YTXQueryBuilder(AbstractDao<T, ?> dao) {
        builder = QueryBuilder.internalCreate(dao);
    }

    public YTXQueryBuilder<T> where(WhereCondition cond, WhereCondition... condMore) {
        builder.where(cond, condMore);
        return this;
    }

    public YTXQueryBuilder<T> whereOr(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        builder.whereOr(cond1, cond2, condMore);
        return this;
    }

    public YTXWhereCondition or(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        return YTXWhereCondition.of(builder.or(cond1, cond2, condMore));
    }

    public YTXQueryBuilder<T> orderAsc(Property... properties) {
        builder.orderAsc(properties);
        return this;
    }

    public YTXQueryBuilder<T> orderDesc(Property... properties) {
        builder.orderDesc(properties);
        return this;
    }

    public YTXQueryBuilder<T> limit(int limit) {
        builder.limit(limit);
        return this;
    }

    public YTXQueryBuilder<T> offset(int offset) {
        builder.offset(offset);
        return this;
    }

    public Query<T> build() {
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    public YTXCursorQuery<T> buildCursor() {
        return new YTXCursorQuery<T>(builder.buildCursor());
    }

    public DeleteQuery<T> buildDelete() {
        return builder.buildDelete();
    }

    public List<T> list() {
        return builder.list();
    }

    public T unique() {
        return builder.unique();
    }

    public long count() {
        return builder.count();
    }
}
