/*
 * Serves one GET endpoint that returns a combined snapshot for one water intake. The snapshot
 * holds its terminal's online state, latest alarm, last valve open and close times, and last loss
 * record. The endpoint goes through the @SsoAop aspect, checks the id and hands all lookups to
 * Ar4RemoteSv. The result is wrapped in a BaseResponse.
 */
package com.dy.pipIrrRemote.allRound;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.voAllRound.VoArIntakeRemote;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "取水口综合信息之相关监测数据", description = "取水口综合信息之相关监测数据")
@RestController
@RequestMapping(path = "ar4Remote")
public class Ar4RemoteCtrl {

    private static final Logger log = LoggerFactory.getLogger(Ar4RemoteCtrl.class);

    /**
     * Set once by setter injection when Spring creates the controller, and only read after that.
     */
    private Ar4RemoteSv sv;

    @Autowired
    private void setSv(Ar4RemoteSv sv) {
        this.sv = sv;
    }

    @Operation(summary = "综合信息", description = "取水口监测数据")
    @ApiResponses(
        {
            @ApiResponse(
                responseCode = "0001",
                description = "取水口监测数据（BaseResponse.content:VoArIntakeRemote{}）",
                content = {@Content(mediaType = "application/json", schema = @Schema(implementation = VoArIntakeRemote.class))}),
        }
    )
    @GetMapping(path = "intakeInfo")
    @SsoAop
    public BaseResponse<VoArIntakeRemote> intakeInfo(Long intakeId) {
        // A missing id and an id of 0 are both refused with an exception response before any
        // database or middleware call is made.
        if (intakeId == null || intakeId == 0) {
            return BaseResponseUtils.buildException("取水口id不能为空");
        }

        // Fields the service could not fill stay null in the returned object, so a snapshot with
        // gaps still counts as a success.
        VoArIntakeRemote res = sv.intakeInfo(intakeId);

        return BaseResponseUtils.buildSuccess(res);
    }

}
