/*
 * Service that resolves an intake id to its name through PrIntakeMapper.getNameById; the message
 * receiver uses it to add intakeNum to pushed messages.
 */
package com.dy.pipIrrRemote.msCenter;

import com.dy.pipIrrGlobal.daoPr.PrIntakeMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CenterMsReceiveSv {
    private static final Logger log = LoggerFactory.getLogger(CenterMsReceiveSv.class);

    @Autowired private PrIntakeMapper intakeDao;

    public String selectIntakeName(Long id){
        return intakeDao.getNameById(id);
    }
}
