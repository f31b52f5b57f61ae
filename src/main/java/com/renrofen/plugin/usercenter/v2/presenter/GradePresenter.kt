/*
 * Loads grade-related data (records, short-term stats, the grade list, user increase, rules, a
 * per-grade QR code and quick-upgrade pages) and forwards each result to one GradeRecordView. Six
 * of the seven requests go through a model with an INetObserve that calls the matching show method
 * on success. The quick-upgrade request instead fetches a CMS page and parses its JSON here. Every
 * failure funnels into showGradeError with a fixed tag naming the request, so the view can tell
 * which load failed.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.model.GradeModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IQrCodeSuccessModleK
import com.renrofen.plugin.usercenter.v2.model.QrCodeSuccessModleK
import com.renrofen.util.JsonUtils

class GradePresenter(val callBack: GradeRecordView) : IGradePresenter {


    private val gradeModel: GradeModelK = GradeModelK()
    /**
     * QR codes come from a separate model, and only loadQrCode uses it.
     */
    private val qrCodeModel: IQrCodeSuccessModleK = QrCodeSuccessModleK()

    override fun loadGradeRecords(token: String?, needRefresh: Boolean, page: Int, type: String?) {
        // token and type may be null here, unlike in the other token-taking loads, and they are
        // passed to the model unchanged.
        gradeModel.getGradeRecord(token, needRefresh, page, type, object : INetObserve<GradeRecords>(callBack) {
            override fun onNetSuccess(t: GradeRecords) {
                callBack.showGradeRecords(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.showGradeError("RecordList", code, msg)
            }
        })
        
    }

    override fun loadGradeShortTerm(token: String, causeFilter: Boolean, needRefresh: Boolean) {
        gradeModel.getGradeShortTerm(token, causeFilter, needRefresh, object : INetObserve<GradeShortTerm>(callBack) {
            override fun onNetSuccess(t: GradeShortTerm) {
                callBack.showShortTerm(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.showGradeError("ShortTerm", code, msg)
            }
        })
    }

    override fun loadGradeList(token: String) {
        gradeModel.getGradeList(token, object : INetObserve<GradeList>(callBack) {
            override fun onNetSuccess(t: GradeList) {
                callBack.showGradeList(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.showGradeError("GradeList", code, msg)
            }
        })
    }

    override fun loadUserIncrease(token: String) {
        gradeModel.getUserIncrease(token, object : INetObserve<UserIncrease>(callBack) {
            override fun onNetSuccess(t: UserIncrease) {
                callBack.showUserIncrease(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.showGradeError("UserIncrease", code, msg)
            }
        })
    }

    override fun loadGradeRule() {
        gradeModel.getGradeRule(object : INetObserve<GradeRule>(callBack) {
            override fun onNetSuccess(t: GradeRule) {
                callBack.showGradeRule(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.showGradeError("GradeRule", code, msg)
            }
        })
    }

    override fun loadQrCode(grade: Int) {
        qrCodeModel.qrcodeByGrade(grade, object : INetObserve<String>(callBack) {
            // On success the payload is the QR URL string itself, passed to the view as is.
            override fun onNetSuccess(qrUrl: String) {
                callBack.showQrUrl(qrUrl)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.showGradeError("QRCode", code, msg)
            }
        })
    }

    override fun loadQuickUpgrade() {
        // Unlike the other loads, this one skips the models. It asks CmsRequests for the page
        // configured under the GROWUP_SETUP base URL and parses the raw result itself.
        CmsRequests.getPage(BootGuide.getBaseUrl("GROWUP_SETUP"), false, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                // code and desc are nullable, and Kotlin's toString on a null gives the text
                // "null", so the view always receives non-null strings.
                callBack.showGradeError("GradeQuickUpgrade", code.toString(), desc.toString())
            }

            override fun onCmsResult(result: String?, id: Long) {
                // PageListTypeToken carries the full generic type ModelResult<ArrayList<Page>>,
                // which the parser needs because type arguments are erased at runtime.
                val data: ModelResult<ArrayList<Page>>? =
                        JsonUtils.fromJsonType(result, PageListTypeToken().type)
                // Both a null parse and a result whose isOk is false count as failure.
                if (data != null && data.isOk()) {
                    callBack.showQuickUpgrade(data.data)
                } else {
                    // When data is null, the safe calls turn both strings into "null". Otherwise
                    // the server's errorCode and errorMessage are passed on.
                    callBack.showGradeError("GradeQuickUpgrade", data?.errorCode.toString(), data?.errorMessage.toString())
                }
            }

        })
    }
    
}
