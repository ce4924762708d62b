// Stand-in for the drawings API, whose host can't be reached here: serves a catalogue folder on
// loopback with exactly the calls the app makes (README). The folder holds dibujos.json,
// tendencias/<idioma>.json and the images under drawart/<categoria>/<dibujo>/.
package anfitrion

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ServidorDibujos(private val catalogo: File, private var puerto: Int = 0) {

    private var servidor: HttpServer? = null

    /** Calls counted per drawing id, as v2/popularidad/{id} and v2/terminado/{id} report them. */
    val popularidad = HashMap<Int, Int>()
    val terminado = HashMap<Int, Int>()

    /** The base URL to hand the app as its drawart.api setting. */
    val base get() = "http://127.0.0.1:$puerto/"

    /** Starts on the given port, or a free one; after parar, again on the same port. */
    fun arrancar() = apply {
        servidor = HttpServer.create(InetSocketAddress("127.0.0.1", puerto), 0).also {
            it.createContext("/") { peticion -> atender(peticion) }
            it.start()
            puerto = it.address.port
        }
    }

    fun parar() = servidor?.stop(0)

    private fun atender(peticion: HttpExchange) {
        val ruta = peticion.requestURI.path.trim('/').split('/')
        when {
            ruta.size == 2 && ruta[0] == "v2" && ruta[1] == "dibujos" ->
                responder(peticion, File(catalogo, "dibujos.json"), "application/json")
            ruta.size == 3 && ruta[0] == "v2" && ruta[2] == "tendencias" ->
                responder(peticion, File(catalogo, "tendencias/${ruta[1]}.json"), "application/json")
            ruta.size == 3 && ruta[0] == "v2" && ruta[1] == "popularidad" -> contar(peticion, popularidad, ruta[2])
            ruta.size == 3 && ruta[0] == "v2" && ruta[1] == "terminado" -> contar(peticion, terminado, ruta[2])
            ruta.size == 4 && ruta[0] == "drawart" -> responder(peticion, File(catalogo, ruta.joinToString("/")), "image/png")
            else -> enviar(peticion, 404, ByteArray(0), "text/plain")
        }
    }

    private fun contar(peticion: HttpExchange, cuentas: HashMap<Int, Int>, id: String) {
        val idDibujo = id.toIntOrNull() ?: return enviar(peticion, 404, ByteArray(0), "text/plain")
        val cuenta = synchronized(cuentas) {
            cuentas[idDibujo] = (cuentas[idDibujo] ?: 0) + 1
            cuentas[idDibujo]!!
        }
        enviar(peticion, 200, "{\"id_dibujo\":$idDibujo,\"cuenta\":$cuenta}".toByteArray(), "application/json")
    }

    private fun responder(peticion: HttpExchange, archivo: File, tipo: String) {
        if (archivo.isFile) enviar(peticion, 200, archivo.readBytes(), tipo)
        else enviar(peticion, 404, ByteArray(0), "text/plain")
    }

    private fun enviar(peticion: HttpExchange, estado: Int, cuerpo: ByteArray, tipo: String) {
        peticion.responseHeaders.add("Content-Type", tipo)
        peticion.sendResponseHeaders(estado, if (cuerpo.isEmpty()) -1 else cuerpo.size.toLong())
        if (cuerpo.isNotEmpty()) peticion.responseBody.write(cuerpo)
        peticion.close()
    }
}
