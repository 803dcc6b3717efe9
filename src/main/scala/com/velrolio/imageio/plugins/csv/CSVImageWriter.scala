package com.velrolio.imageio.plugins.csv

import javax.imageio.spi.ImageWriterSpi
import javax.imageio.stream.ImageOutputStream
import javax.imageio.{ImageTypeSpecifier, ImageWriteParam, ImageWriter, IIOImage}
import javax.imageio.metadata.IIOMetadata
import java.util.Arrays

/**
 * An ImageWriter that writes 'image' files in a CSV format.
 *
 * The image file will have a line for each row, and a comma separating each pixel.
 * Each pixel will be of the format `"[comma, separated, sample, values]"`.
 *
 * Formatted samples are surrounded by quotation marks to quote the commas separating the sample values.
 *
 */
class CSVImageWriter(originatingProvider:ImageWriterSpi) extends ImageWriter(originatingProvider) {
    
    override def convertImageMetadata(inData:IIOMetadata, imageType:ImageTypeSpecifier, param:ImageWriteParam):IIOMetadata = {
        throw new UnsupportedOperationException("Method convertImageMetadata not implemented")
    }
    
    override def getDefaultImageMetadata(imageType:ImageTypeSpecifier, param:ImageWriteParam):IIOMetadata = {
        throw new UnsupportedOperationException("Method getDefaultImageMetadata not implemented")
    }
    
    override def convertStreamMetadata(inData:IIOMetadata, param:ImageWriteParam):IIOMetadata = {
        throw new UnsupportedOperationException("Method convertStreamMetadata not implemented")
    }
    
    override def getDefaultStreamMetadata(param:ImageWriteParam):IIOMetadata = {
        throw new UnsupportedOperationException("Method getDefaultStreamMetadata not implemented")
    }
    
    override def canWriteRasters() = true
    
    
    override def setOutput(output:Object):Unit = {
        super.setOutput(output)
        if ((output != null) && !output.isInstanceOf[ImageOutputStream]) {
            throw new IllegalArgumentException("output is not an ImageOutputStream")
        }
    }
    
    override def write(streamMetadata:IIOMetadata, image:IIOImage, param:ImageWriteParam):Unit = {
        // Use the raster when the IIOImage carries one; otherwise getData supplies the rendered
        // image's pixels as a Raster.
        val raster = if (image.hasRaster) {image.getRaster} else {image.getRenderedImage.getData}
        
        // setOutput stores the output before rejecting it, so the type is checked again here.
        val outputStream = getOutput() match {
            case i:ImageOutputStream => i
            case _ => throw new IllegalStateException("output is not an ImageOutputStream")
        }
        
        clearAbortRequest
        processImageStarted(0)
        
        for {
            y <- Range(0, raster.getHeight)
        } {
            Range(0, raster.getWidth)
                .foreach{x =>
                    // Separators go before every pixel but the first, so rows have no trailing
                    // comma.
                    if (x != 0) {outputStream.write(','.toInt)}
                    // Arrays.toString gives "[255, 0, 10]" for a three-band pixel; its commas are
                    // why each pixel is quoted.
                    val pixelVals = raster.getPixel(x, y, new Array[Int](raster.getNumBands))
                    outputStream.write('"'.toInt)
                    val string = Arrays.toString(pixelVals)
                    // writeBytes keeps only the low byte of each char, which holds the ASCII
                    // digits, brackets, commas and spaces intact.
                    outputStream.writeBytes(string)
                    outputStream.write('"'.toInt)
                }
            outputStream.write('\n'.toInt)
            
            // Reported after each row as the share of rows written, so height 4 reports 25, 50, 75, 100.
            processImageProgress(100.0f * (y + 1) / raster.getHeight)
        }
        processImageComplete()
        outputStream.flush()
    }
}
