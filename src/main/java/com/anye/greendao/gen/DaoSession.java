/*
 * Builds one DAO per app table for a session, each with its own copy of the master's config, and
 * registers them with the base session by entity class.
 */
package com.anye.greendao.gen;

import com.dradador.yunnanpolice.widget.bean.ThirdAppInfoDao;
import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session.
 */
public class DaoSession extends AbstractDaoSession {
    private final ThirdAppInfoDaoDao thirdAppInfoDaoDao;
    private final UserThirdAppOrderDaoDao userThirdAppOrderDaoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set up here private to this session. Both DAO classes
        // must already be in the map, as DaoMaster registers them; otherwise get returns null.
        DaoConfig appConfig = daoConfigMap.get(ThirdAppInfoDaoDao.class).clone();
        appConfig.initIdentityScope(type);
        DaoConfig orderConfig = daoConfigMap.get(UserThirdAppOrderDaoDao.class).clone();
        orderConfig.initIdentityScope(type);
        thirdAppInfoDaoDao = new ThirdAppInfoDaoDao(appConfig, this);
        userThirdAppOrderDaoDao = new UserThirdAppOrderDaoDao(orderConfig, this);
        // Registered under the entity classes, so the base session's generic calls for a
        // ThirdAppInfoDao or a UserThirdAppOrderDao reach the matching DAO.
        registerDao(ThirdAppInfoDao.class, thirdAppInfoDaoDao);
        registerDao(UserThirdAppOrderDao.class, userThirdAppOrderDaoDao);
    }

    public ThirdAppInfoDaoDao getThirdAppInfoDaoDao() {
        return thirdAppInfoDaoDao;
    }

    public UserThirdAppOrderDaoDao getUserThirdAppOrderDaoDao() {
        return userThirdAppOrderDaoDao;
    }
}
