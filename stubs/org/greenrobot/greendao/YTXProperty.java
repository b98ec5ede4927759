// Stand-in for the vendor's renamed greenDAO 3 (not served): a greenDAO Property whose conditions are YTXWhereConditions.
package org.greenrobot.greendao;

import org.greenrobot.greendao.query.YTXWhereCondition;

import java.util.Collection;

/**
 * Each override wraps greenDAO's own condition with YTXWhereCondition.of, but in(...) and
 * isNotNull() are not overridden, so they still return greenDAO's plain WhereCondition.
 */
public class YTXProperty extends Property {

    public YTXProperty(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    @Override
    public YTXWhereCondition eq(Object value) {
        return YTXWhereCondition.of(super.eq(value));
    }

    @Override
    public YTXWhereCondition notEq(Object value) {
        return YTXWhereCondition.of(super.notEq(value));
    }

    @Override
    public YTXWhereCondition like(String value) {
        return YTXWhereCondition.of(super.like(value));
    }

    @Override
    public YTXWhereCondition between(Object value1, Object value2) {
        return YTXWhereCondition.of(super.between(value1, value2));
    }

    @Override
    public YTXWhereCondition notIn(Object... inValues) {
        return YTXWhereCondition.of(super.notIn(inValues));
    }

    @Override
    public YTXWhereCondition notIn(Collection<?> notInValues) {
        return YTXWhereCondition.of(super.notIn(notInValues));
    }

    @Override
    public YTXWhereCondition gt(Object value) {
        return YTXWhereCondition.of(super.gt(value));
    }

    @Override
    public YTXWhereCondition lt(Object value) {
        return YTXWhereCondition.of(super.lt(value));
    }

    @Override
    public YTXWhereCondition ge(Object value) {
        return YTXWhereCondition.of(super.ge(value));
    }

    @Override
    public YTXWhereCondition le(Object value) {
        return YTXWhereCondition.of(super.le(value));
    }

    @Override
    public YTXWhereCondition isNull() {
        return YTXWhereCondition.of(super.isNull());
    }
}
