/*
 * Looks up person details on the PERSON host by posting a query body. A single person comes
 * through a suspending call that returns a parsed PersonResponse or null. Several persons come
 * through an Observable of the raw body.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.PersonResponse
import com.renrofen.cms.bean.QueryPerson
import com.renrofen.cms.bean.QueryPersons
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface IPersonRetro {
    @POST("service/person/info/id")
    @Headers("host_type: PERSON")
    suspend fun getPersonDetail(@Body queryPerson: QueryPerson): PersonResponse?

    @POST("service/person/info/ids")
    @Headers("host_type: PERSON")
    fun getPersons(@Body requestBody: QueryPersons): Observable<ResponseBody>

}
